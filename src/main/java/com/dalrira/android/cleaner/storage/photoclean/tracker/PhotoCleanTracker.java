/*
 * Static helper that reports photo-clean failures to analytics through QDasStat.onEvent and logs
 * them.
 */
package com.dalrira.android.cleaner.storage.photoclean.tracker;

import android.content.Context;

import com.dalrira.android.cleaner.utils.AppLog;
import com.dalrira.filebrowser.config.QDasStat;

/**
 * Analytics events of the photo cleaner.
 */
public class PhotoCleanTracker {
    private static final String TAG = "PhotoCleanTracker";
    public static final String EVENT_DELETE_FAILED = "photo_clean_delete_failed";

    /**
     * Private, so the class is used only through its static method.
     */
    private PhotoCleanTracker() {
    }

    /** Reports a photo the SDK could not delete. */
    public static void trackDeleteFailed(Context context) {
        AppLog.error(TAG, "trackDeleteFailed");
        // Sends the fixed event name with no attributes.
        QDasStat.onEvent(context, EVENT_DELETE_FAILED);
    }
}
