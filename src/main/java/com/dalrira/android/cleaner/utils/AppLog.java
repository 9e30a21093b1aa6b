/*
 * Thin wrappers over android.util.Log that prefix every tag with "Cleaner." and pass the message
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.dalrira.android.cleaner.utils;

import android.util.Log;

/**
 * Logging front for the cleaner code.
 */
public class AppLog {
    private static final String PREFIX = "Cleaner.";

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
