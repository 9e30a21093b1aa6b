/*
 * Runs LoadPathTask over every whole volume with the APK type filter and keeps the result in
 * ApkListCache under R.drawable.sort_apk.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.view.View;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.MediaStore.FileQuery;
import com.dalrira.filebrowser.util.FileTypeChecker;

/**
 * Loads the .apk files on the volumes. The result is cached under the APK screen's default image
 * id, the key ApkListFragment reads.
 */
public class ApkLoadTask extends LoadPathTask {
    public ApkLoadTask(MainActivity activity, View view) {
        // Null folders means whole volumes; the FileQuery itself is passed as the filter.
        super(activity, view, null, FileQuery.ofType(FileTypeChecker.APK), R.drawable.sort_apk);
    }
}
