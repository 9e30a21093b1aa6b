/*
 * Static helpers shared by the GIF screens. A global select-mode flag, a file filter, a visibility
 * switch for the content, loading and empty views, a newest-first sort, and a delete that reports
 * the removed paths to every BaseFragment in the activity.
 */
package com.dalrira.filebrowser.helper;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrira.filebrowser.fragment.BaseFragment;
import com.dalrira.filebrowser.util.FileScanner;
import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

/** Shared state and helpers of the GIF screen: view states, sorting, the filter and deletion. */
public class ViewStateHelper {
    private static final String TAG = "ViewStateHelper";

    /** True while the collection grid is in select mode; the grid adapter shows check boxes then. */
    public static boolean gifSelectMode = false;

    /** Files the recent GIF list takes: visible GIF files. */
    public static final FileFilter recentFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // isFile leaves out folders, so a folder named like a GIF is never taken.
            return file.isFile() && !file.isHidden() && FileScanner.isGif(file);
        }
    };

    /** State 0 shows the content, 1 the loading view, 2 the empty view; the others are hidden. */
    public static void showState(View content, View empty, View loading, int state) {
        // Any state other than 0, 1 or 2 hides all three views, and null views are skipped.
        setVisible(content, state == 0);
        setVisible(loading, state == 1);
        setVisible(empty, state == 2);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Sorts in place, newest first; files of the same time by name. */
    public static void sortFiles(ArrayList<File> files) {
        // Files modified at 200 and 100 sort as 200 first. Equal times fall back to a
        // case-sensitive name order, so "B.gif" comes before "a.gif".
        Collections.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : a.getName().compareTo(b.getName()));
    }

    /**
     * Deletes the given files from the storage, then tells every page of the activity which of
     * them are gone (onItemsRemoved also drops them from the recent list), so the grid and the
     * list both lose them.
     */
    public static void removeFiles(Context context, ArrayList<String> paths) {
        ArrayList<String> removed = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // A path that is already missing counts as removed. An existing file that fails to
            // delete stays out of the report, so the pages keep showing it.
            if (file.delete() || !file.exists()) {
                removed.add(path);
            }
        }
        LogUtil.d(TAG, "removed " + removed.size() + " of " + paths.size());
        // When the context is not a FragmentActivity, the files are still deleted, but no page is
        // told.
        if (context instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onItemsRemoved(removed);
                }
            }
        }
    }
}
