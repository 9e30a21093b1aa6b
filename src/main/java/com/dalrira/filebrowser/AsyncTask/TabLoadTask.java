/*
 * Runs the audio queries in the background, one list per tab view; fillPage then puts each list
 * into its page as a ListView or a no-record view. fillPage is static so that LoadTabsTask can
 * reuse it for its own pages.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.MediaStore.AudioMediaQuery;
import com.dalrira.filebrowser.adapter.FileAdapter;

import java.util.ArrayList;

/**
 * Loads the audio tabs: [0] all audio, [1] normal recordings, [2] phone recordings (only when
 * there are three tab views), and fills each tab view with its list or the no-record view.
 */
public class TabLoadTask extends AsyncTask<Void, Void, ArrayList<String>[]> {
    protected final MainActivity activity;
    protected final View[] pageViews;

    public TabLoadTask(MainActivity activity, View[] pageViews) {
        this.activity = activity;
        this.pageViews = pageViews;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<String>[] doInBackground(Void... params) {
        // Needs at least two page views, since lists[1] is always filled.
        ArrayList<String>[] lists = new ArrayList[pageViews.length];
        lists[0] = new AudioMediaQuery().queryFiles(activity, null, true);
        lists[1] = AudioMediaQuery.normalRecords().queryFiles(activity, null, true);
        // The third list is queried only when a third tab exists.
        if (pageViews.length > 2) {
            lists[2] = AudioMediaQuery.phoneRecords().queryFiles(activity, null, true);
        }
        return lists;
    }

    @Override
    protected void onPostExecute(ArrayList<String>[] lists) {
        for (int i = 0; i < pageViews.length; i++) {
            fillPage(activity, pageViews[i], lists[i], R.drawable.sort_audio);
        }
    }

    /**
     * Makes child 0 of the page a ListView with a FileAdapter over list, or the no-record view when
     * list is empty. A page that already has its list only gets the new paths.
     */
    public static void fillPage(MainActivity activity, View page, ArrayList<String> list, int defaultImage) {
        if (page == null) {
            return;
        }
        // The page must be a RelativeLayout.
        RelativeLayout layout = (RelativeLayout) page;
        View first = layout.getChildAt(0);
        // An existing list is reused only for a non-empty result; an empty result always falls
        // through and replaces it with the no-record view.
        if (!list.isEmpty() && first instanceof ListView && ((ListView) first).getAdapter() instanceof FileAdapter) {
            ((FileAdapter) ((ListView) first).getAdapter()).setPathList(list);
            return;
        }
        // The spinner goes with the other children; leaving the window stops it.
        layout.removeAllViews();
        View content;
        if (list.isEmpty()) {
            content = View.inflate(activity, R.layout.view_no_record, null);
        } else {
            ListView listView = (ListView) View.inflate(activity, R.layout.view_file_list, null);
            // The adapter also acts as the click, long-click and scroll listener.
            FileAdapter adapter = new FileAdapter(activity, list, R.drawable.topbar_background);
            adapter.setDefaultImage(defaultImage);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter.getOnItemClickListener());
            listView.setOnItemLongClickListener(adapter.getOnItemLongClickListener());
            listView.setOnScrollListener(adapter);
            content = listView;
        }
        // Inserted at index 0 so that later lookups of child 0 find it.
        layout.addView(content, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
