/*
 * Process-wide accessor for three cleaner settings in one private preferences file: an int limit,
 * an "HH:mm" time string and a long size. getInstance creates the instance once from the
 * application context. Every setter writes with apply(), so the next getter sees the new value at
 * once while the disk write happens in the background.
 */
package com.dalrira.android.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cleaner settings kept in SharedPreferences: large-file limit, nightly scan time and the last
 * quick-cache size.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "cleaner_app_prefs";
    public static final String KEY_LARGE_FILE_LIMIT = "large_file_limit";
    public static final String KEY_NIGHTLY_TIME = "nightly_time";
    public static final String KEY_QUICK_CACHE_SIZE = "quick_cache_size";
    /**
     * Returned by getNightlyTime until a time has been saved.
     */
    private static final String DEFAULT_NIGHTLY_TIME = "02:00";

    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /** Large-file limit in MB. */
    public int getLargeFileLimit(int def) {
        return prefs.getInt(KEY_LARGE_FILE_LIMIT, def);
    }

    public void setLargeFileLimit(int mb) {
        prefs.edit().putInt(KEY_LARGE_FILE_LIMIT, mb).apply();
    }

    /** "HH:mm" of the nightly scan. */
    public String getNightlyTime() {
        return prefs.getString(KEY_NIGHTLY_TIME, DEFAULT_NIGHTLY_TIME);
    }

    public void setNightlyTime(String time) {
        prefs.edit().putString(KEY_NIGHTLY_TIME, time).apply();
    }

    public long getQuickCacheSize() {
        // 0 until a size has been stored.
        return prefs.getLong(KEY_QUICK_CACHE_SIZE, 0);
    }

    public void setQuickCacheSize(long size) {
        prefs.edit().putLong(KEY_QUICK_CACHE_SIZE, size).apply();
    }
}
