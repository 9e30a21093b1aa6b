/*
 * Clean type numbers and the user's enabled set, stored as strings in the "cleaner_clean_config"
 * preferences.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The clean types and which of them the user allows to clean.
 */
public class CleanConfigProvider {
    public static final int TYPE_REDUNDANCY = 1;
    public static final int TYPE_LARGE_FILE = 2;
    public static final int TYPE_APP_CACHE = 3;
    public static final int TYPE_APK = 4;
    public static final int TYPE_PHOTO = 6;
    /**
     * Not in ALL, so quick cache is never enabled by default.
     */
    public static final int TYPE_QUICK_CACHE = 8;
    private static final String PREFS = "cleaner_clean_config";
    private static final String KEY_TYPES = "clean_types";
    /**
     * Default when no set is stored: types 1, 2, 3, 4 and 6.
     */
    private static final Set<String> ALL = new HashSet<>(Arrays.asList("1", "2", "3", "4", "6"));
    private final SharedPreferences prefs;

    private CleanConfigProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static CleanConfigProvider getInstance(Context context) {
        // A new object per call; all read the same preferences file.
        return new CleanConfigProvider(context);
    }

    /** The enabled clean types; all of them unless set otherwise. */
    public Set<Integer> getCleanTypes() {
        Set<Integer> types = new HashSet<>();
        // Strings are parsed back to numbers; a stored non-numeric entry would make parseInt throw
        // NumberFormatException.
        for (String s : prefs.getStringSet(KEY_TYPES, ALL)) {
            types.add(Integer.parseInt(s));
        }
        // A fresh set each call, so callers may change it freely.
        return types;
    }
}
