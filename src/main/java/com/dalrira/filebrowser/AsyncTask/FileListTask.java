/*
 * Replaces LoadPathTask's query with a direct listing of one folder. It returns absolute paths,
 * which LoadPathTask.onPostExecute hands to the owning fragment; the filter and cache key passed
 * to the superclass are not used here.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.os.Environment;
import android.view.View;

import com.dalrira.android.filebrowser.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the Download folder: its files and folders (hidden ones left out), folders first, each
 * group by name.
 */
public class FileListTask extends LoadPathTask {

    public FileListTask(MainActivity activity, View view) {
        // Cache key 0 keeps nothing in ApkListCache.
        super(activity, view, null, f -> true, 0);
    }

    @Override
    protected ArrayList<String> doInBackground(Object... params) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        ArrayList<String> list = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; the resulting empty
        // list makes the fragment reset.
        if (files == null) {
            return list;
        }
        // Folders come before files, then each group sorts by name ignoring case: file b.txt,
        // folder c and folder A sort as A, c, b.txt.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            // Names starting with a dot are dropped after sorting.
            if (!f.getName().startsWith(".")) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }
}
