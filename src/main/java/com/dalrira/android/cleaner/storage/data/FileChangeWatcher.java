/*
 * Notifies the media scanner of deleted file paths, using a context stored by register.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * Tells the media store about files the cleaner removed, so lists built from it stay true.
 */
public class FileChangeWatcher {
    private static final FileChangeWatcher INSTANCE = new FileChangeWatcher();
    /**
     * Null until register runs; volatile so the stored context is seen on every thread.
     */
    private volatile Context context;

    public static FileChangeWatcher getInstance() {
        return INSTANCE;
    }

    /** Keeps only the application context, so repeated calls do not pile up. */
    public void register(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onFilesDeleted(List<String> paths) {
        // Before register, or with an empty list, nothing is sent.
        if (context != null && !paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }
}
