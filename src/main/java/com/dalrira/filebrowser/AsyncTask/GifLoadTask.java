/*
 * Produces GIF files grouped by day and registers one selectable item per group on the page. A
 * static lastScan, shared by all instances, remembers the last completed scan. load() serves its
 * still-existing files when allowed; otherwise it scans and replaces the cache. After grouping, it
 * rechecks lastScan, and if another task has finished a scan in the meantime it reloads so the
 * newer result is served. doInBackground and direct callers both go through load().
 */
package com.dalrira.filebrowser.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.widget.refresh.view.PullToRefreshExpandableListView;
import com.dalrira.filebrowser.bean.SelectableItem;
import com.dalrira.filebrowser.model.FileItem;
import com.dalrira.filebrowser.util.FileScanner;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the GIF files on the storage, newest first, one group per day. With local data first it
 * serves the files of the last full scan that still exist, if any; otherwise it scans the storage.
 * It also puts one SelectableItem per group on the page's scrollview_ll, which select all and the
 * counts of the page read.
 */
public class GifLoadTask extends AsyncTask<Void, Void, List<List<FileItem>>> {
    /**
     * Written only after a scan that was not cancelled, and always as a fresh copy.
     */
    private static volatile ArrayList<File> lastScan;

    private final View pageView;
    private final FileFilter filter;
    private final boolean loadLocalDataFirst;

    public GifLoadTask(Context context, View pageView, FileFilter filter, Boolean loadLocalDataFirst) {
        this.pageView = pageView;
        this.filter = filter;
        this.loadLocalDataFirst = loadLocalDataFirst;
    }

    /** Runs on the calling worker thread; null when cancelled. */
    public List<List<FileItem>> load() {
        // Snapshot, compared later to see whether another scan has replaced the cache.
        ArrayList<File> cached = lastScan;
        ArrayList<File> files = new ArrayList<>();
        if (loadLocalDataFirst && cached != null) {
            for (File file : cached) {
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        // False when the cache is absent, not used, or all its files are gone; each of these cases
        // falls through to a full scan.
        boolean fromCache = !files.isEmpty();
        if (!fromCache) {
            FileScanner.scan(Environment.getExternalStorageDirectory(), filter, files, this);
            // A cancelled scan returns null and leaves the cache untouched.
            if (isCancelled()) {
                return null;
            }
            lastScan = new ArrayList<>(files);
        }
        List<List<FileItem>> groups = FileScanner.groupByDay(files);
        bindSelectables(groups.size());
        // Only cached results are rechecked; the recursive call finds the newer list and serves
        // it.
        if (fromCache && lastScan != cached) {
            // A full scan ended meanwhile and delivers first: serve its files, not older ones.
            return load();
        }
        return groups;
    }

    private void bindSelectables(int groupCount) {
        ViewGroup holder = pageView.findViewById(R.id.scrollview_ll);
        PullToRefreshExpandableListView list = pageView.findViewById(R.id.ex_recent_list_view);
        ArrayList<SelectableItem> items = new ArrayList<>();
        for (int i = 0; i < groupCount; i++) {
            // Item i is bound to group i of the expandable list.
            items.add(new SelectableItem(list.getRefreshableView(), i));
        }
        // Replaces the previous item list as the holder's tag.
        holder.setTag(items);
    }

    @Override
    protected List<List<FileItem>> doInBackground(Void... params) {
        return load();
    }
}
