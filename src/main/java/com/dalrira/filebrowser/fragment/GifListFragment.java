/*
 * Shows two pager pages for a GifSortActivity host: an expandable, pull-to-refresh list of grouped
 * file items built by GifLoadTask, and a grid of GIF files scanned from a fixed folder. List loads
 * run as RecentLoadTask on the AsyncTask thread pool and land in showResults or showNoRecord. Grid
 * loads run on a plain Thread, and the sorted files are posted to handler, which rebuilds gifList
 * and refreshes the grid. A long click on the grid sets the shared ViewStateHelper.gifSelectMode
 * flag and swaps the host's top and bottom bars, which are fed through countSelection.
 * resetPageState undoes this, and currentPage picks which page the selection methods act on.
 */
package com.dalrira.filebrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.indicatorViewPager.view.indicator.ScrollIndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.dalrira.android.filebrowser.R;
import com.dalrira.android.widget.QkProgressView;
import com.dalrira.android.widget.refresh.view.PullToRefreshBase;
import com.dalrira.android.widget.refresh.view.PullToRefreshExpandableListView;
import com.dalrira.filebrowser.AsyncTask.GifLoadTask;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.adapter.ExpandableFileAdapter;
import com.dalrira.filebrowser.adapter.GridViewAdapter;
import com.dalrira.filebrowser.bean.GifBean;
import com.dalrira.filebrowser.bean.SelectableItem;
import com.dalrira.filebrowser.display.ScreenUtil;
import com.dalrira.filebrowser.dlgcopmovactivity.GifSortActivity;
import com.dalrira.filebrowser.helper.ViewStateHelper;
import com.dalrira.filebrowser.model.FileItem;
import com.dalrira.filebrowser.util.DeviceUtil;
import com.dalrira.filebrowser.util.FileScanner;
import com.dalrira.filebrowser.util.LogUtil;
import com.dalrira.filebrowser.util.ProgressDialogHolder;
import com.dalrira.filebrowser.view.QkCheckBoxExpand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own grid click, long-click, per-item checkbox and page-change listener, so every
 * selection change passes through the methods below.
 */
public class GifListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewPager.OnPageChangeListener,
        GridViewAdapter.GridViewItemClickListener {
    /**
     * Bound once from the first page's layout by initExpandableList; updateExpandableList looks it
     * up in the fragment view if it is still null.
     */
    private PullToRefreshExpandableListView expandableListView;
    private RelativeLayout loadingLayout;
    private LinearLayout emptyLayout;
    /**
     * Passed to gridAdapter at construction and changed in place by the handler, removals and
     * check toggles, each of which is followed by an adapter refresh; created in initGridView.
     */
    private ArrayList<GifBean> gifList;
    private GridView gridView;
    /**
     * Most recently started RecentLoadTask, read by cancelLoading; each startLoadTask call
     * overwrites it.
     */
    private RecentLoadTask loadTask;
    /**
     * Fragment-local select flag, set by enterSelectMode and cleared by resetPageState on page 1;
     * hasSelection also reads it.
     */
    private boolean selectMode;
    /**
     * Index 0 is the expandable-list page and index 1 the GIF grid page; allocated in onCreate,
     * filled in initTabViews and returned as page views by TabTitleAdapter.b.
     */
    private View[] tabViews;
    /**
     * Pager index, updated in onPageSelected only after resetPageState has run, so that reset
     * applies to the page being left.
     */
    private int currentPage = 0;
    private ViewPager viewPager = null;
    private View contentView = null;
    private GridViewAdapter gridAdapter;
    /**
     * The what code of the message the scan thread sends when a scan is done.
     */
    private final int MSG_GIF_LOADED = 100;
    View noRecordView = null;
    QkProgressView progressView = null;
    private ExpandableFileAdapter expandableAdapter = null;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; the scan thread hands its result here so gifList is rebuilt there
     * rather than on the worker.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_GIF_LOADED){
                // The bundle holds the sorted ArrayList<File> that loadGifFiles put under
                // "collection".
                ArrayList<File> gifFiles = (ArrayList<File>) msg.getData().getSerializable("collection");
                // Cleared before refilling, so a repeat scan replaces the grid contents instead of
                // appending to them.
                gifList.clear();
                for (int i = 0; i < gifFiles.size(); i++) {
                    GifBean gif = new GifBean();
                    gif.setPath(gifFiles.get(i).getPath());
                    gifList.add(gif);
                }
                // loadGifFiles left the loading view showing, so the grid or the empty view is
                // picked here before the redraw.
                updateEmptyState();
                refreshGridAdapter();
            }
        }
    };

    // state 0 shows the grid, 1 the loading view, 2 the empty view
    private void updateEmptyState() {
        if (gifList != null && gifList.size() > 0) {
            ViewStateHelper.showState(gridView, emptyLayout, loadingLayout, 0);
        } else {
            ViewStateHelper.showState(gridView, emptyLayout, loadingLayout, 2);
        }
    }


    /**
     * Any open selection is ended first, then the list is rebound; initExpandableList itself calls
     * loadAllLists, so two list tasks and one grid scan start here.
     */
    @Override
    public void onTabShown() {
        super.onTabShown();
        if (hasSelection()) {
            resetPageState();
        }
        if(ProgressDialogHolder.dialog != null) {
            ProgressDialogHolder.dialog.dismiss();
        }
        initExpandableList(tabViews[0]);
        loadGifFiles();
    }

    /**
     * Same sequence as onTabShown, without dismissing the shared progress dialog.
     */
    @Override
    public void onTabHidden() {
        super.onTabHidden();
        if (hasSelection()) {
            resetPageState();
        }
        initExpandableList(tabViews[0]);
        loadGifFiles();
    }


    /**
     * The base class is told first; then any selection is ended and the removed paths are dropped
     * from the grid list.
     */
    @Override
    public void onItemsRemoved(ArrayList<String> removedItems) {
        super.onItemsRemoved(removedItems);
        if (hasSelection()) {
            resetPageState();
        }
        removeGifsByPaths(removedItems);
    }

    /**
     * For each path, removes only the first bean whose path matches. Example: paths [a, b] against
     * beans [a, c, a] leave [c, a].
     */
    private void removeGifsByPaths(ArrayList<String> paths) {
        for(int m = 0;m < paths.size();m++){
            for(int n = 0;n < gifList.size();n++){
                if(paths.get(m).equals(gifList.get(n).getPath())){
                    gifList.remove(n);
                    break;
                }
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized for exactly two pages; it must exist before onCreateView calls initTabViews.
        tabViews = new View[2];
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment ends any selection mode that was open.
        if (hasSelection()) {
            resetPageState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        contentView = View.inflate(getActivity(), R.layout.layout_content_tab, null);
        viewPager = contentView.findViewById(R.id.viewPager);
        // viewPager must already be found, because initIndicatorTabs attaches the pager adapter
        // and the page listener to it.
        initTabViews();
        return contentView;
    }

    /**
     * Keeps the first page's spinner in the progressView field so that hideProgress can stop it
     * when a list load finishes.
     */
    private void bindProgressView(View view) {
        progressView = view.findViewById(R.id.progressBar);
        progressView.setType(QkProgressView.TYPE_CIRCULAR);
        progressView.setStrokeSize(69904);
        progressView.setAutoStart(true);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressView.stop();
    }

    /**
     * Both pages are inflated and bound before initIndicatorTabs hands them to the pager adapter
     * through tabViews.
     */
    private void initTabViews() {
        tabViews[0] = View.inflate(getActivity(), R.layout.fragment_content_recent_source, null);
        tabViews[1] = View.inflate(getActivity(), R.layout.view_collection_gif, null);
        bindProgressView(tabViews[0]);
        initExpandableList(tabViews[0]);
        initGridView(tabViews[1]);
        initIndicatorTabs();
    }


    /**
     * Starts one task with loadLocalDataFirst true and one with false; both run at once and each
     * delivers its own result, so the list can be updated twice.
     */
    private void loadAllLists() {
        startLoadTask(true);
        startLoadTask(false);
    }

    /**
     * The lookup and the listeners are set up only on the first call, but every call, including
     * later ones from onTabShown and onTabHidden, starts a fresh pair of loads.
     */
    private void initExpandableList(View view) {
        if (expandableListView == null) {
            expandableListView = view.findViewById(R.id.ex_recent_list_view);
            expandableListView.setScrollingWhileRefreshingEnabled(true);
            expandableListView.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            // A pull cancels the tracked load and reloads with loadLocalDataFirst false.
            expandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                    cancelLoading();
                    startLoadTask(false);
                }
            });
        }
        loadAllLists();
    }

    /**
     * Cancels the tracked list loads so their results are not applied after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoading();
    }

    /**
     * gifList is created here, so the handler and every grid method depend on this having run from
     * initTabViews.
     */
    private void initGridView(View view) {
        gridView = view.findViewById(R.id.gif_girdview);
        loadingLayout = view.findViewById(R.id.loading_layout);
        emptyLayout = view.findViewById(R.id.emptyview_layout);
        // The grid page's spinner is configured but not kept in a field, unlike the first page's
        // spinner.
        bindGridProgressView(view);
        gifList = new ArrayList<>();
        gridAdapter = new GridViewAdapter(gifList, getActivity());
        gridAdapter.setGridViewItemClickListener(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Image loading pauses while the grid scrolls or flings.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        loadGifFiles();
    }
    private void bindGridProgressView(View view){
        QkProgressView progressView = view.findViewById(R.id.progressBar);
        progressView.setType(QkProgressView.TYPE_CIRCULAR);
        progressView.setStrokeSize(69904);
        progressView.setAutoStart(true);
    }

    /**
     * Shows the loading state, scans on a new thread and returns at once; the result comes back
     * through handler as MSG_GIF_LOADED. A call made while a scan is still running starts another
     * thread, and each thread posts its own message.
     */
    public void loadGifFiles() {
        ViewStateHelper.showState(gridView, emptyLayout, loadingLayout, 1);
        new Thread(){
            public void run(){
                super.run();
                ArrayList<File> gifSet = new ArrayList<File>();
                // The property defaults to an empty string. When it is set and differs from one
                // reserved value, it names the top folder: a value X gives "/X/File Browser/GIF".
                // Otherwise the fixed "/OS" folder is used.
                String rom = DeviceUtil.getSystemProperty("ro.qiku.display.mark","");
                if(!TextUtils.isEmpty(rom) && !TextUtils.equals(rom,"360OS")){
                    String path = "/" + rom +"/File Browser/GIF";
                    ArrayList<File> files = FileScanner.listFiles(getActivity(), path);
                    gifSet.addAll(FileScanner.filterFiles(files));
                }else {
                    String path = "/OS/File Browser/GIF";
                    ArrayList<File> files = FileScanner.listFiles(getActivity(), path);
                    gifSet.addAll(FileScanner.filterFiles(files));
                }
                // Sorting happens on the worker, so the handler only has to wrap each path in a
                // bean.
                ViewStateHelper.sortFiles(gifSet);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // ArrayList and File are both Serializable, which lets the whole list travel in
                // the bundle.
                bundle.putSerializable("collection",gifSet);
                msg.what = MSG_GIF_LOADED;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * loadLocalDataFirst is the single task parameter; THREAD_POOL_EXECUTOR lets the two tasks
     * from loadAllLists run at once instead of queueing on the serial executor.
     */
    private void startLoadTask(boolean loadLocalDataFirst) {
        loadTask = new RecentLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadLocalDataFirst);
    }

    private void cancelLoading() {
        // Finished tasks are skipped. cancel(true) interrupts the worker, and AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // The inner load cancelled is the one loadTask runs.
        GifLoadTask gifLoadTask = loadTask != null ? loadTask.gifLoadTask : null;
        // The inner task is still null if the worker has not reached loadGifs yet; in that case
        // only the outer cancel applies.
        if(gifLoadTask != null && gifLoadTask.getStatus() != AsyncTask.Status.FINISHED){
            gifLoadTask.cancel(true);
        }
    }

    /**
     * Casts the host to GifSortActivity, so the fragment must be hosted there.
     */
    private void initIndicatorTabs() {
        final GifSortActivity activity = (GifSortActivity) getActivity();
        if (contentView != null) {
            ScrollIndicatorView indicator = contentView.
                    findViewById(R.id.moretab_indicator);
            indicator.setOnTransitionListener(new com.indicatorViewPager.view.indicator.a.a_2().a(getResources()
                    .getColor(R.color.tab_light_font_color_blue), 0xFF666666));
            com.indicatorViewPager.view.indicator.slidebar.a_2 slideBar =
                    new com.indicatorViewPager.view.indicator.slidebar.a_2(activity, getResources().getColor(
                    R.color.white), ScreenUtil.dpToPx(2));
            slideBar.b(ScreenUtil.dpToPx(18));
            indicator.setScrollBar(slideBar);
            // A limit of 3 is above the two pages, so both page views stay attached while the user
            // switches between them.
            viewPager.setOffscreenPageLimit(3);
            com.indicatorViewPager.view.indicator.c indicatorViewPager =
                    new com.indicatorViewPager.view.indicator.c(indicator, viewPager);
            indicatorViewPager.a(new TabTitleAdapter());

        }
        // Registers this fragment so that onPageSelected keeps currentPage and the selection state
        // in step with the pager.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Checkbox callback from GridViewAdapter. position indexes gifList directly, and the bars are
     * recounted from gifList; the grid is not redrawn because the checkbox already shows the new
     * state.
     */
    @Override
    public void onItemCheckChanged(int position, QkCheckBoxExpand checkBox) {
        gifList.get(position).setSelect(checkBox.isChecked());
        updateTopBar(false);
        updateBottomBar();
    }


    public void refreshGridAdapter() {
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * The branch depends on the shared ViewStateHelper.gifSelectMode flag, not on selectMode.
     * Outside select mode a tap opens the share dialog for that GIF; inside it, the tap toggles
     * that item's check and recounts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ViewStateHelper.gifSelectMode) {
            if (getActivity() instanceof GifSortActivity) {
                GifSortActivity activity = (GifSortActivity) getActivity();
                activity.showShareDialog(new File(gifList.get(position).getPath()), false);
            }
        } else {
            boolean isChecked = gifList.get(position).isSelect();
            gifList.get(position).setSelect(!isChecked);
            updateTopBar(false);
            updateBottomBar();
            refreshGridAdapter();
        }

    }

    /**
     * Only the first long click enters select mode, and the pressed item is not checked because
     * enterSelectMode clears every flag. Returns false, so the long press is left unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ViewStateHelper.gifSelectMode) {
            ViewStateHelper.gifSelectMode = true;
            enterSelectMode();
            // The bar updates and the grid redraw run 100 ms later on the main looper, after
            // enterSelectMode has asked the host for the new bars.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTopBar(false);
                    updateBottomBar();
                    refreshGridAdapter();
                }
            }, 100);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets with the old currentPage before storing the new one, so the selection on the page
     * being left is ended.
     */
    @Override
    public void onPageSelected(int position) {
        resetPageState();
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the first page's items off the main thread as a list of groups, each inner list
     * holding one group's children.
     */
    private class RecentLoadTask extends AsyncTask<Boolean, Void, List<List<FileItem>>> {
        // Set on this task's worker thread, read by cancelLoading.
        private volatile GifLoadTask gifLoadTask;

        private RecentLoadTask() {
        }

        @Override
        protected List<List<FileItem>> doInBackground(Boolean[] params) {
            return loadGifs(params);
        }

        @Override
        protected void onPostExecute(List<List<FileItem>> result) {
            onResultLoaded(result);
        }

        protected List<List<FileItem>> loadGifs(Boolean... params) {
            // Returns null when the host is gone or finishing; onResultLoaded treats null like an
            // empty result and shows the empty view.
            if (getActivity() == null || getActivity().isFinishing()) {
                return null;
            }
            Boolean loadLocalDataFirst = params[0];
            // The inner loader gets the first page view and the shared
            // ViewStateHelper.recentFilter, and load() runs synchronously on this worker thread.
            gifLoadTask = new GifLoadTask(getActivity(), tabViews[0], ViewStateHelper.recentFilter, loadLocalDataFirst);
            return gifLoadTask.load();
        }

        /**
         * Results are applied only while no selection is active, so a reload cannot replace rows
         * being checked; the spinner and the pull indicator are reset in either case.
         */
        protected void onResultLoaded(List<List<FileItem>> result) {
            super.onPostExecute(result);
            if (!hasSelection()) {
                if (result != null && result.size() > 0) {
                    LogUtil.d(this.getClass().getName(), "show list result");
                    showResults(result);
                } else {
                    LogUtil.d(this.getClass().getName(), "show no result");
                    showNoRecord();
                }
            }
            hideProgress();
            expandableListView.onRefreshComplete();
        }
    }


    /**
     * Clears every grid check, replaces the host's top bar with a TopBarFragment tied back to this
     * fragment and its bottom bar with a BottomBarFragment2, then sets selectMode; it always
     * returns true.
     */
    public boolean enterSelectMode() {
        for(int i = 0;i < gifList.size();i++){
            gifList.get(i).setSelect(false);
        }
        GifSortActivity activity = (GifSortActivity) getActivity();
        TopBarFragment topBarFragment = new TopBarFragment();
        topBarFragment.setHostFragment(this);
        activity.changeTopBar(topBarFragment);
        activity.changeBottomBar(new BottomBarFragment2());
        activity.showBottomBar();
        selectMode = true;

        return true;
    }

    /**
     * On page 0 the paths come from the expandable adapter, found as the first child of the page
     * root; if that child is not the pull-to-refresh list, the result is empty. On any other page
     * they are the checked beans' paths, in gifList order.
     */
    @Override
    protected ArrayList<String> getCheckedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        if (currentPage == 0) {
            ViewGroup viewGroup = (ViewGroup)tabViews[0];
            View childScrollView = viewGroup.getChildAt(0);
            if (childScrollView instanceof PullToRefreshExpandableListView) {
                ExpandableListAdapter listAdapter = getExpandableAdapter((PullToRefreshExpandableListView) childScrollView);
                if (listAdapter instanceof ExpandableFileAdapter) {
                    selectedPaths = ((ExpandableFileAdapter) listAdapter).getCheckedPaths();
                }
            }
        } else {
            for(int i = 0;i < gifList.size();i++){
                if(gifList.get(i).isSelect()){
                    selectedPaths.add(gifList.get(i).getPath());
                }
            }
        }
        return selectedPaths;
    }

    /**
     * Page 0 works through the SelectableItem list stored as the tag of scrollview_ll and counts
     * from those tags; page 1 checks every bean and counts from gifList.
     */
    public void selectAll() {
        if (currentPage == 0) {
            ViewGroup viewGroup = getView().findViewById(R.id
                    .scrollview_ll);
            ArrayList<SelectableItem> selectables = (ArrayList<SelectableItem>)
                    viewGroup.getTag();
            // child views are offset by one against their tags
            for (int i = 0; i < selectables.size(); i++) {
                selectables.get(i).select(viewGroup.getChildAt(i + 1));
            }
            updateTopBar(true);
            updateBottomBar();
        } else {
            for(int i = 0;i < gifList.size();i++){
                gifList.get(i).setSelect(true);
            }
            updateTopBar(false);
            updateBottomBar();
            refreshGridAdapter();
        }
    }

    /**
     * Mirror of selectAll; on page 1, clearSelection only resets the flags, and refreshGridAdapter
     * below redraws the grid.
     */
    public void unselectAll() {
        if (currentPage == 0) {
            ViewGroup viewGroup = getView().findViewById(R.id
                    .scrollview_ll);
            ArrayList<SelectableItem> selectables = (ArrayList<SelectableItem>) viewGroup.getTag();
            for (int i = 0; i < selectables.size(); i++) {
                selectables.get(i).unselect(viewGroup.getChildAt(i + 1));
            }
            updateTopBar(true);
            updateBottomBar();
        } else {
            clearSelection();
            updateTopBar(false);
            updateBottomBar();
            refreshGridAdapter();
        }
    }

    /**
     * Resets the flags only; callers redraw the grid and update the bars themselves.
     */
    public void clearSelection() {
        for(int i = 0;i < gifList.size();i++){
            gifList.get(i).setSelect(false);
        }
    }

    /**
     * allChecked picks where the counts come from: true reads the page-0 SelectableItem tags,
     * false reads gifList. The bar receives the selected count first, then the total.
     */
    public void updateTopBar(boolean allChecked) {
        int[] count = countSelection(allChecked);
        GifSortActivity activity = (GifSortActivity) getActivity();
        Fragment topBar = activity.getTopBar();
        if (topBar instanceof TopBarFragment) {
            ((TopBarFragment) topBar).updateCount(count[1], count[0]);
        }
    }


    /**
     * Returns {total, selected}. Example: with allChecked false and 5 beans of which 2 are
     * checked, the result is {5, 2}. With allChecked true, it sums getTotalCount and
     * getSelectedCount over every SelectableItem.
     */
    public int[] countSelection(boolean allChecked) {
        int[] count = new int[2];
        if (allChecked) {
            ViewGroup viewGroup = getView().findViewById(R.id
                    .scrollview_ll);
            ArrayList<SelectableItem> selectables = (ArrayList<SelectableItem>) viewGroup.getTag();
            int total = 0;
            int selected = 0;
            for (int i = 0; i < selectables.size(); i++) {
                total += selectables.get(i).getTotalCount();
                selected += selectables.get(i).getSelectedCount();
            }
            count[0] = total;
            count[1] = selected;
        } else {
            int total = gifList.size();
            int selected = 0;
            for(int i = 0;i < gifList.size();i++){
                if(gifList.get(i).isSelect()){
                    selected++;
                }
            }
            count[0] = total;
            count[1] = selected;
        }
        return count;
    }

    /**
     * The count source follows the bar's type: a BottomCountBarFragment gets the page-0 tag count
     * and a BottomBarFragment2 the gifList count. Any other bar is left unchanged.
     */
    public void updateBottomBar() {
        GifSortActivity activity = (GifSortActivity) getActivity();
        Fragment bottomBar = activity.getBottomBar();
        if (bottomBar instanceof BottomCountBarFragment) {
            int selected = countSelection(true)[1];
            ((BottomCountBarFragment) bottomBar).updateSelectedCount(selected);
        } else if (bottomBar instanceof BottomBarFragment2) {
            int selected = countSelection(false)[1];
            ((BottomBarFragment2) bottomBar).updateSelectedCount(selected);
        }
    }

    /**
     * On page 0 this only takes the adapter out of selection mode. The bars are restored only on
     * page 1, where the shared gifSelectMode flag is cleared, the grid is redrawn and selectMode
     * is reset; other page values do nothing.
     */
    public void resetPageState() {
        if (currentPage == 0) {
            ViewGroup viewGroup = (ViewGroup)tabViews[0];
            View childScrollView = viewGroup.getChildAt(0);
            if (childScrollView instanceof PullToRefreshExpandableListView) {
                ExpandableListAdapter listAdapter = getExpandableAdapter((PullToRefreshExpandableListView) childScrollView);
                if (listAdapter instanceof ExpandableFileAdapter) {
                    ExpandableFileAdapter adapter = (ExpandableFileAdapter)listAdapter;
                    if (adapter.isSelectionMode()) {
                        adapter.setSelectionMode(false);
                    }
                }
            }
        } else if (currentPage == 1) {
            if (ViewStateHelper.gifSelectMode){
                ViewStateHelper.gifSelectMode = false;
                refreshGridAdapter();
            }
            GifSortActivity activity = (GifSortActivity) getActivity();
            activity.initTopBar();
            activity.hideBottomBar();
            selectMode = false;
        }

    }

    /**
     * True when the page-0 adapter is in selection mode or selectMode is set. It falls back to
     * selectMode alone when the first page is not inflated or its first child is not the
     * pull-to-refresh list, and it never reads ViewStateHelper.gifSelectMode.
     */
    public boolean hasSelection() {
        if (tabViews[0] != null) {
            ViewGroup viewGroup = (ViewGroup)tabViews[0];
            View childScrollView = viewGroup.getChildAt(0);
            if (childScrollView instanceof PullToRefreshExpandableListView) {
                ExpandableListAdapter listAdapter = getExpandableAdapter((PullToRefreshExpandableListView) childScrollView);
                if (listAdapter instanceof ExpandableFileAdapter) {
                   return ((ExpandableFileAdapter)listAdapter).isSelectionMode() || selectMode;
                }
            }
        }
        return selectMode;
    }

    /**
     * Supplies the two tabs, with titles from titleResIds and pages from tabViews at the same
     * index.
     */
    private class TabTitleAdapter extends com.indicatorViewPager.view.indicator.c.b_2 {
        /**
         * Captured when initIndicatorTabs creates the adapter, so it keeps the host from that
         * moment.
         */
        GifSortActivity activity = (GifSortActivity) getActivity();
        private int[] titleResIds = {R.string.all_emoji, R.string.collection};

        /**
         * Returns the number of titles, which is 2.
         */
        @Override
        public int c() {
            return titleResIds.length;
        }

        /**
         * Returns -1 for any tab object.
         */
        @Override
        public int a(Object tabObject) {
            return -1;
        }

        /**
         * Inflates tab_top only when no view is passed in, and treats its root as a TextView. The
         * width is the measured text width times 1.3 plus the value a_2.a returns for 8; for
         * example, text measuring 100 px gives 130 plus that value.
         */
        @Override
        public View a(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titleResIds[position]);
            int measuredWidth = measureTextWidth(textView);
            textView.setWidth((int) (measuredWidth * 1.3f)
                    + com.indicatorViewPager.view.indicator.a_2.a(activity.getApplicationContext(), 8));
            return convertView;
        }

        /**
         * Returns the prebuilt page for that index, or convertView while that slot is still empty.
         */
        @Override
        public View b(int position, View convertView, ViewGroup container) {
            return tabViews[position] != null ? tabViews[position] : convertView;
        }

        /**
         * bounds.left plus bounds.width is the right edge of the text's ink box, so any left
         * offset of the first glyph is included; a null view gives 0.
         */
        private int measureTextWidth(TextView textView) {
            if (textView != null) {
                Rect bounds = new Rect();
                String text = textView.getText().toString();
                textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
                return bounds.left + bounds.width();
            }
            return 0;
        }
    }

    /**
     * List loads are cancelled on every stop; onTabShown, onTabHidden and a pull restart them, but
     * onResume does not.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelLoading();
    }

    /**
     * Reads the adapter from the wrapped ExpandableListView, which is null until
     * updateExpandableList has set one.
     */
    private ExpandableListAdapter getExpandableAdapter(PullToRefreshExpandableListView refreshView) {
        return refreshView.getRefreshableView().getExpandableListAdapter();
    }

    /**
     * Hides the empty view that showNoRecord may have installed, then pushes the groups into the
     * adapter.
     */
    public void showResults(List<List<FileItem>> childs) {
        if (expandableListView != null) {
            LogUtil.d(this.getClass().getName(), "mPullExpandableListView.setEmptyView(null)");
            if (noRecordView != null) {
                noRecordView.setVisibility(View.GONE);
            }
        }
        updateExpandableList(childs);
    }


    /**
     * The empty view is inflated once with the application context and reused, and the adapter is
     * then given null data.
     */
    public void showNoRecord() {
        if (noRecordView == null) {
            noRecordView = View.inflate(FilemgrApp.getAppContext(), R.layout.no_record_gif_view, null);
        }
        if (expandableListView != null) {
            LogUtil.d(this.getClass().getName(), "mPullExpandableListView.setEmptyView(noRecordView)");
            expandableListView.setEmptyView(noRecordView);
        }
        updateExpandableList(null);
    }

    /**
     * The first call creates and attaches the adapter; later calls swap in the new data. In both
     * cases every group is expanded after the change, because ExpandableListView shows groups
     * collapsed by default.
     */
    protected void updateExpandableList(List<List<FileItem>> childs) {
        if (expandableAdapter == null) {
            // Without a host there is no context for the adapter, so the update is dropped and the
            // next call tries to create it again.
            if (getActivity() == null) {
                return;
            }
            expandableAdapter = new ExpandableFileAdapter(getActivity(), childs,false);
            if (expandableListView == null && getView() != null) {
                expandableListView = getView().findViewById(R.id.ex_recent_list_view);
            }
            ExpandableListView listView = expandableListView.getRefreshableView();
            listView.setAdapter(expandableAdapter);
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                Log.i(this.getClass().getName(), " i = " + i + " expandGroup");
                listView.expandGroup(i);
            }
            // groups stay expanded: group clicks are consumed
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                    return true;
                }
            });
        } else {
            LogUtil.d(this.getClass().getName(), "replayAllListView mAdapter != null");
            expandableAdapter.setData(childs);
            ExpandableListView listView = expandableListView.getRefreshableView();
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                Log.i(this.getClass().getName(), " i = " + i + " expandGroup");
                listView.expandGroup(i);

            }
            expandableAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Removes only the first bean whose path equals the file's path, then redraws the grid.
     */
    public void removeFile(File file){
        for(int i = 0;i < gifList.size();i++){
            if(file.getPath().equals(gifList.get(i).getPath())){
                gifList.remove(i);
                break;
            }
        }
        gridAdapter.notifyDataSetChanged();
    }
    /**
     * Removes each path from the page-0 adapter's child lists, at most one match per path, then
     * drops the groups left empty. It shows the empty view when no files remain, and a null or
     * empty path list changes nothing.
     */
    @Override
    public void removeRecentPaths(ArrayList<String> paths){
      if (paths != null && paths.size() > 0) {
        for (int j = 0; j < paths.size(); j++) {
            boolean isFind = false;
            for (int i = 0; i < expandableAdapter.getChildList().size(); i++) {
                for (int k = 0; k < expandableAdapter.getChildList().get(i).size(); k++) {
                    if (expandableAdapter.getChildList().get(i).get(k).getPath().equals(paths.get(j))) {
                        expandableAdapter.getChildList().get(i).remove(k);
                        isFind = true;
                        break;
                    }
                }
                if (isFind) {
                    break;
                }
            }
        }
        // Child and group lists are removed at the same index so they stay aligned, and i--
        // rechecks the index the next group moves into. Example: child sizes [0, 2, 0] become [2]
        // after removing index 0, keeping the group now at 0, then removing the new index 1.
        for(int i = 0; i < expandableAdapter.getChildList().size(); i++) {
            if (expandableAdapter.getChildList().get(i).size() <= 0) {
                expandableAdapter.getChildList().remove(i);
                expandableAdapter.getGroupList().remove(i);
                i--;
            }
        }
        expandableAdapter.notifyDataSetChanged();
        if (expandableAdapter.getAllFiles().size() <= 0) {
            showNoRecord();
        }
      }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the delete request is handled. On success, the checked paths of the current page
        // are passed to ViewStateHelper.removeFiles, so currentPage must still be the page the
        // delete started on.
        if (requestCode == BottomBarFragment2.REQUEST_DELETE) {
            if(resultCode != Activity.RESULT_OK) {
                LogUtil.d(this.getClass().getName(), "remove is error");
            } else {
                LogUtil.d(this.getClass().getName(), "remove is ok");
                ViewStateHelper.removeFiles(getActivity(), getCheckedPaths());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
