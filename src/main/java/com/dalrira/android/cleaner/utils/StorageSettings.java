/*
 * Static access to a private preferences file holding the clean-tip interval in days. Each call
 * opens the file through the application context, so any context gives the same file.
 */
package com.dalrira.android.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the storage cleaner, kept in SharedPreferences.
 */
public class StorageSettings {
    /**
     * Tag for AppLog, which logs it as "Cleaner.StorageSettings".
     */
    private static final String TAG = "StorageSettings";
    private static final String PREFS_NAME = "storage_settings";
    private static final String KEY_TIP_DAYS = "clean_tip_days";
    private static final int DEFAULT_TIP_DAYS = 3;

    private StorageSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the clean-tip reminder interval in days. Called off the UI thread, so it commits. */
    public static void saveTipDays(Context context, int days) {
        // commit() writes to disk before returning, so the log line below follows a finished
        // write.
        prefs(context).edit().putInt(KEY_TIP_DAYS, days).commit();
        AppLog.info(TAG, "saveTipDays " + days);
    }

    /** The stored reminder interval, 3 days when none was saved. */
    public static int getTipDays(Context context) {
        return prefs(context).getInt(KEY_TIP_DAYS, DEFAULT_TIP_DAYS);
    }
}
