/*
 * Holds the system ActivityManager for memory work; init must run first, before it is null.
 */
package com.dalrira.android.cleaner.memoryclean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory (RAM) state of the device.
 */
public class MemoryCleaner {
    private ActivityManager activityManager;

    public void init(Context context) {
        // Taken from the application context, so no activity is kept.
        activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }
}
