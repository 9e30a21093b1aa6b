/*
 * Answers layout and theme questions from the resources' current Configuration, so results follow
 * the context passed and change after a configuration change.
 */
package com.dalrira.android.cleaner.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts read from the current configuration.
 */
public class ScreenUtils {
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private ScreenUtils() {
    }

    /** A tablet has a smallest screen width of at least 600 dp. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device gives the same answer
        // in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /** True when the night mode of the current configuration is on. */
    public static boolean isDarkTheme(Context context) {
        // Masking keeps only the night bits of uiMode; UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give false.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Icons are tinted in the dark theme only, where the plain icons would be too dark. */
    public static boolean isTintEnabled(Context context) {
        return isDarkTheme(context);
    }
}
