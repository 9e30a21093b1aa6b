/*
 * Scans the storage for files that are not hidden and were modified within RECENT_DAYS, then
 * groups them by day with FileScanner. loadData() returns the groups directly; when the task is
 * executed, onPostExecute shows them on its fragment.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.os.AsyncTask;
import android.os.Environment;

import com.dalrira.filebrowser.fragment.BaseRecentFragment;
import com.dalrira.filebrowser.model.FileItem;
import com.dalrira.filebrowser.util.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the files on the storage modified in the last RECENT_DAYS days, newest first, one group per
 * day. Executed (with no params), it shows the result on its fragment; loadData() hands it over
 * directly.
 */
public class RecentFileTask extends AsyncTask<Object, Void, List<List<FileItem>>> implements TaskDataProvider {
    public static final int RECENT_DAYS = 30;

    private final BaseRecentFragment fragment;

    public RecentFileTask(BaseRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<List<FileItem>> loadData() {
        // Long arithmetic is needed: 30 days is 2,592,000,000 ms, which is beyond the int range.
        final long since = System.currentTimeMillis() - RECENT_DAYS * 24L * 3600 * 1000;
        ArrayList<File> files = new ArrayList<>();
        FileScanner.scan(Environment.getExternalStorageDirectory(),
                file -> !file.isHidden() && file.lastModified() >= since, files, this);
        // A cancelled task yields null instead of a partial grouping.
        return isCancelled() ? null : FileScanner.groupByDay(files);
    }

    @Override
    protected List<List<FileItem>> doInBackground(Object... params) {
        return loadData();
    }

    @Override
    protected void onPostExecute(List<List<FileItem>> result) {
        // The fragment's view is gone, so there is nothing to update.
        if (fragment.getView() == null) {
            return;
        }
        fragment.hideProgress();
        // A null result and an empty one both show the no-record view.
        if (result == null || result.isEmpty()) {
            fragment.showNoRecord();
        } else {
            fragment.showData(result);
        }
    }
}
