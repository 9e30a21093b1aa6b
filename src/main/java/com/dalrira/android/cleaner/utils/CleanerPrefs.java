/*
 * Gates interstitial requests on the time elapsed since the last show stored under the main key.
 * get() opens a new wrapper on every call over the same "cleaner_prefs" file, so instances never
 * hold diverging state, and isMainInterAdAllowed compares the current time with the stored one.
 */
package com.dalrira.android.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaner's own settings, among them the interstitial show times that cap how often an
 * interstitial may be requested.
 */
public class CleanerPrefs {
    /** Least time between two interstitials. */
    public static final long INTER_AD_INTERVAL = 30 * 60 * 1000L;
    private static final String KEY_MAIN_INTER_SHOW = "main_interaction_show_time";

    private final SharedPreferences prefs;

    private CleanerPrefs(Context context) {
        prefs = context.getSharedPreferences("cleaner_prefs", Context.MODE_PRIVATE);
    }

    public static CleanerPrefs get(Context context) {
        return new CleanerPrefs(context);
    }

    public boolean isMainInterAdAllowed() {
        // With nothing stored the last show counts as 0, so the first check passes. A show stored
        // 20 minutes ago gives 1,200,000 ms, below 1,800,000, so the result is false.
        return System.currentTimeMillis() - getLong(KEY_MAIN_INTER_SHOW, 0) >= INTER_AD_INTERVAL;
    }

    /** Every interstitial show is stored under the main key, so both slots share one cap. */
    public boolean isCleanInterAdAllowed() {
        return isMainInterAdAllowed();
    }

    public void putLong(String key, long value) {
        // Written with apply(), so a getLong right after already sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }
}
