/*
 * Queries files of one kind across the storage volumes in the background and passes them to the
 * list fragment that owns the given view. The constructor builds an anonymous FileQuery from a
 * folder list and a FileFilter. doInBackground runs the query and may cache the result in
 * ApkListCache. onPostExecute finds the fragment by view identity and either shows the list or
 * resets the fragment. Subclasses override doInBackground or pass other filters and keys.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.MediaStore.FileQuery;
import com.dalrira.filebrowser.adapter.ApkListCache;
import com.dalrira.filebrowser.fragment.BaseFileListFragment;
import com.dalrira.filebrowser.util.FileTypeChecker;
import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Loads the files of one kind from the volumes and hands them to the list fragment whose view it was given. By default: the archive files.
 */
public class LoadPathTask extends AsyncTask<Object, Void, ArrayList<String>> {

    protected final MainActivity activity;
    protected final View view;
    private final FileQuery query;
    private final int cacheKey;

    public LoadPathTask(MainActivity activity, View view) {
        // Archive files over whole volumes, cached under R.string.rar.
        this(activity, view, null, FileQuery.ofType(FileTypeChecker.ARCHIVE), R.string.rar);
    }

    /**
     * folders: relative to each volume root, null for the whole volume. cacheKey: key the result is
     * kept under in ApkListCache, 0 for none.
     */
    public LoadPathTask(MainActivity activity, View view, final String[] folders, final FileFilter filter, int cacheKey) {
        this.activity = activity;
        this.view = view;
        this.cacheKey = cacheKey;
        // The query's folders and acceptance test come from the captured arguments; filter must
        // not be null, because accepts calls it for every file.
        this.query = new FileQuery() {
            @Override
            protected String[] folders() {
                return folders;
            }

            @Override
            protected boolean accepts(File file) {
                return filter.accept(file);
            }
        };
    }

    @Override
    protected ArrayList<String> doInBackground(Object... params) {
        // The fragment runs this as a raw AsyncTask, so its (unused) path param comes as Object[];
        // the folders come from the constructor.
        ArrayList<String> list = query.queryFiles(activity, null, true);
        // A cancelled task keeps no partial result in the cache.
        if (cacheKey != 0 && !isCancelled()) {
            ApkListCache.getInstance().put(cacheKey, list);
        }
        LogUtil.d("LoadPathTask", "found " + list.size());
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<String> list) {
        BaseFileListFragment fragment = findFragment();
        if (fragment == null) {
            return;
        }
        // An empty result resets the fragment instead of showing an empty list.
        if (list.isEmpty()) {
            fragment.reset();
        } else {
            fragment.showList(list);
        }
    }

    // The list fragment that owns the view this task fills, or null when it is gone.
    protected BaseFileListFragment findFragment() {
        // A missing or finishing activity means there is no fragment to fill.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by the exact view instance, so if a fragment's view has been recreated, it
            // no longer matches and the result is dropped.
            if (f instanceof BaseFileListFragment && f.isAdded() && f.getView() == view && view != null) {
                return (BaseFileListFragment) f;
            }
        }
        return null;
    }
}
