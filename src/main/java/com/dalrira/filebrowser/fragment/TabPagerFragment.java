/*
 * Hosts a pager of five pages under a scrolling tab indicator, with an ad footer below.
 * onCreateView inflates the layout, fills pageViews with spinner placeholders, and connects the
 * indicator to the pager. Each refresh cancels any unfinished LoadTabsTask and starts a new one on
 * the thread pool. The new task gets the same pageViews array that the pager adapter returns its
 * pages from. Batch mode is read and cleared through the FileAdapter of the ListView that is the
 * first child of each page, and onStop cancels a load that is still running.
 */
package com.dalrira.filebrowser.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.indicatorViewPager.view.indicator.ScrollIndicatorView;
import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.android.widget.QkProgressView;
import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.filebrowser.AsyncTask.LoadTabsTask;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.ads.FileBrowserReleaser;
import com.dalrira.filebrowser.util.ProgressDialogHolder;

public class TabPagerFragment extends BaseFileFragment implements ViewPager.OnPageChangeListener
{
    // 当前Pager的内容View
    private View contentView = null;

    // 异步获取Tab数据
    private LoadTabsTask loadTask;

    // 广告活动栏布局
    private LinearLayout adFooterLayout;
    /**
     * Destroyed in onDestroyView when it is non-null.
     */
    private FileBrowserReleaser releaser;

    /**
     * Titles passed to the base class. The pager's own tab strip uses TabPagerAdapter.tabTitleIds
     * instead.
     */
    @Override
    protected int[] getTabTitleResIds()
    {
        return new int[] {R.string.image_wechat, R.string.video_wechat, R.string.apk_wechat, R.string.doc_wechat};
    }

    @Override
    public int getTitleResId()
    {
        return R.string.qq_file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Five slots, one per pager page. initProgressViews, the batch helpers and the adapter all
        // index 0 to 4, so this size must match them.
        pageViews = new View[5];

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.contentView = View.inflate(getActivity(), R.layout.layout_content_scroll_tab_ad, null);
        this.viewPager = contentView.findViewById(R.id.viewPager);
        this.adFooterLayout = contentView.findViewById(R.id.bottom_ad_layout);
        // Must run after viewPager is looked up, because setupTabs at its end attaches the adapter
        // and the page listener to it.
        initProgressViews();
        return contentView;
    }

    private synchronized void initProgressViews()
    {
        // Each page starts as the wait layout with a spinner, until refresh hands this array to
        // LoadTabsTask.
        pageViews[0] = View.inflate(getActivity(), R.layout.view_wait, null);
        pageViews[1] = View.inflate(getActivity(), R.layout.view_wait, null);
        pageViews[2] = View.inflate(getActivity(), R.layout.view_wait, null);
        pageViews[3] = View.inflate(getActivity(), R.layout.view_wait, null);
        pageViews[4] = View.inflate(getActivity(), R.layout.view_wait, null);
        for (int i = 0; i < pageViews.length; i++)
        {
            QkProgressView progressBar = pageViews[i].findViewById(R.id.progressBar);
            progressBar.setType(QkProgressView.TYPE_CIRCULAR);
            progressBar.setStrokeSize(69904);
            ((CircularProgressDrawable)progressBar.getProgressDrawable()).inAnimDuration(200);
            ((CircularProgressDrawable)progressBar.getProgressDrawable()).minSweepAngle(270.0F);
            progressBar.setAutoStart(true);
        }
        setupTabs();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Interrupts a load that is still running when the fragment stops; a finished task is left
        // alone.
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED))
        {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Batch state is cleared on a page switch only after loading has finished, because before
        // that the pages may still be the wait layouts.
        if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.FINISHED))
        {
            resetBatchMode();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    public synchronized void resetBatchMode()
    {
        // Clears all five pages, not just the visible one.
        clearBatchAt(0);
        clearBatchAt(1);
        clearBatchAt(2);
        clearBatchAt(3);
        clearBatchAt(4);
    }

    private synchronized void clearBatchAt(int position)
    {
        // The page root must be a RelativeLayout, or the cast throws. An empty slot, a first child
        // that is not a ListView, or an adapter that is not a FileAdapter is skipped.
        if (pageViews[position] != null)
        {
            View firstChild = ((RelativeLayout)pageViews[position]).getChildAt(0);
            if ((firstChild instanceof ListView))
            {
                ListAdapter adapter = ((ListView)firstChild).getAdapter();
                if ((adapter instanceof FileAdapter))
                {
                    FileAdapter fileAdapter = (FileAdapter)adapter;
                    if (fileAdapter.isBatch())
                    {
                        fileAdapter.setBatch(false);
                    }
                }
            }
        }
    }

    public synchronized boolean isAnyBatch()
    {
        // Stops at the first page found in batch mode. For example, if page 1 is batching, pages 2
        // to 4 are not checked.
        return (isBatchAt(0)) || (isBatchAt(1)) || (isBatchAt(2)) || (isBatchAt(3)) || (isBatchAt(4));
    }

    public synchronized boolean isBatchAt(int position)
    {
        if (pageViews[position] != null)
        {
            // Same lookup as clearBatchAt, and any slot that does not match returns false.
            View firstChild = ((RelativeLayout)pageViews[position]).getChildAt(0);
            if ((firstChild instanceof ListView))
            {
                ListAdapter adapter = ((ListView)firstChild).getAdapter();
                if ((adapter instanceof FileAdapter))
                {
                    return ((FileAdapter)adapter).isBatch();
                }
            }
        }
        return false;
    }

    @Override
    public void refresh()
    {
        super.refresh();
        if (isAnyBatch())
        {
            Fragment fragment = ((MainActivity)getActivity()).getContentFragment();
            // Batch mode is cleared only when this fragment is the one currently in the activity's
            // content slot.
            if (getClass().isInstance(fragment))
            {
                resetBatchMode();
            }
        }
        // The dialog lives in a static holder, so this dismisses it whichever screen opened it.
        if (ProgressDialogHolder.dialog != null)
        {
            ProgressDialogHolder.dialog.dismiss();
        }
        // An older task is cancelled so that it does not keep running alongside the new one on the
        // same pageViews.
        if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
        {
            this.loadTask.cancel(true);
        }

        this.loadTask = new LoadTabsTask((MainActivity)getActivity(), this.pageViews);
        // The thread-pool executor runs this load in parallel rather than queuing it behind other
        // AsyncTasks on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void hideAdLayout()
    {
        if(adFooterLayout != null)
        {
        adFooterLayout.setVisibility(View.GONE);
        }
    }

    private void setupTabs()
    {

        // The indicator wiring needs contentView. The page listener below is added either way.
        if (this.contentView != null)
        {
            ScrollIndicatorView indicatorView = this.contentView.findViewById(R.id.moretab_indicator);
            indicatorView.setOnTransitionListener(new com.indicatorViewPager.view.indicator.a.a_2().a(
                            getResources().getColor(R.color.tab_light_font_color_blue), 0xFF666666));
            // Keeps two pages on each side of the current one alive, so they are not rebuilt while
            // swiping.
            viewPager.setOffscreenPageLimit(2);
            com.indicatorViewPager.view.indicator.c indicatorAdapter = new com.indicatorViewPager.view.indicator.c(indicatorView, viewPager);
            indicatorAdapter.a(new TabPagerAdapter());
        }
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Supplies TextView tab headers and page views. Pages come straight from pageViews, so
     * whatever that array holds is what the pager shows.
     */
    private class TabPagerAdapter extends com.indicatorViewPager.view.indicator.c.b_2
    {
        /**
         * Captured when setupTabs creates the adapter during onCreateView, while the fragment is
         * attached.
         */
        MainActivity activity = (MainActivity)TabPagerFragment.this.getActivity();
        /**
         * Five titles, indexed by page position, one per pageViews entry.
         */
        private int[] tabTitleIds = {R.string.all, R.string.image_wechat, R.string.video_wechat, R.string.apk_wechat,
                        R.string.doc_wechat};

        // 页数
        @Override
        public int c()
        {
            // The count follows the array length, so it is five here.
            return TabPagerFragment.this.pageViews.length;
        }

        // Tab标题的View
        @Override
        public View a(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                // The root of tab_top must be a TextView, because the header is cast to one below.
                convertView = this.activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView)convertView;
            textView.setText(this.tabTitleIds[position]);
            // Width is 1.3 times the measured text width, truncated to an int, plus a fixed extra
            // computed from 8. For example, text measuring 100 px gives 130 px before the extra.
            textView.setWidth((int)(1.3f * measureTextWidth(textView))
                    + com.indicatorViewPager.view.indicator.a_2.a(this.activity.getApplicationContext(), 8));

            return convertView;
        }

        private int measureTextWidth(TextView textView)
        {
            if (textView == null) { return 0; }

            Rect rect = new Rect();
            String string = textView.getText().toString();
            textView.getPaint().getTextBounds(string, 0, string.length(), rect);
            // Returns the right edge of the glyph bounds, so a left bearing offset is included.
            // Empty text gives 0.
            return rect.left + rect.width();
        }

        // 页面内容的View
        @Override
        public View b(int position, View convertView, ViewGroup container)
        {
            // Falls back to convertView only when the slot is empty.
            return TabPagerFragment.this.pageViews[position] != null ? TabPagerFragment.this.pageViews[position] : convertView;
        }

        @Override
        public int a(Object object)
        {
            return -1;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(releaser != null)
        {
            releaser.destroy();
        }
    }
}
