/*
 * Runs one query of received files, splits its paths into one list per page using FILTERS, then
 * fills each page through TabLoadTask.fillPage.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.os.AsyncTask;
import android.view.View;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.MediaStore.QQFileQuery;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Loads the QQ file tabs: [0] all received files, [1] images, [2] videos, [3] APKs,
 * [4] documents, and fills each page view with its list or the no-record view.
 */
public class LoadTabsTask extends AsyncTask<Void, Void, ArrayList<String>[]> {
    /**
     * Each index matches a page; null accepts every path.
     */
    private static final FileFilter[] FILTERS = {null, QQFileQuery.IMAGES, QQFileQuery.VIDEOS, QQFileQuery.APKS, QQFileQuery.DOCUMENTS};

    private final MainActivity activity;
    private final View[] pageViews;

    public LoadTabsTask(MainActivity activity, View[] pageViews) {
        this.activity = activity;
        this.pageViews = pageViews;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<String>[] doInBackground(Void... params) {
        ArrayList<String> all = new QQFileQuery().queryFiles(activity, null, true);
        // One list per page view, each starting empty, so a page without a filter still gets an
        // empty list.
        ArrayList<String>[] lists = new ArrayList[pageViews.length];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<>();
        }
        for (String path : all) {
            File f = new File(path);
            // A path can go into several lists, for example an APK goes into [0] and [3]; pages
            // beyond the length of FILTERS stay empty.
            for (int i = 0; i < lists.length && i < FILTERS.length; i++) {
                if (FILTERS[i] == null || FILTERS[i].accept(f)) {
                    lists[i].add(path);
                }
            }
        }
        return lists;
    }

    @Override
    protected void onPostExecute(ArrayList<String>[] lists) {
        for (int i = 0; i < pageViews.length; i++) {
            // Every page uses the same default image.
            TabLoadTask.fillPage(activity, pageViews[i], lists[i], R.drawable.qq);
        }
    }
}
