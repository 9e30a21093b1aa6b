/*
 * Keeps one process-wide last-tap time behind a lock, shared by every caller.
 */
package com.dalrira.android.cleaner.storage.utils;

import android.os.SystemClock;

/**
 * Tells a second tap that comes too soon after the previous one.
 */
public class DoubleClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private DoubleClickGuard() {
    }

    /** True when this call comes within 500 ms after the previous one; such a tap is ignored. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;
        // Taps at 1000 and 1300 ms give a diff of 300, so the second is ignored and the stored
        // time stays 1000; a tap at 1600 passes and becomes the new time.
        if (0 < diff && diff < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
