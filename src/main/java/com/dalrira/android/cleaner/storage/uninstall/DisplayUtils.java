/*
 * Converts dp to pixels by multiplying by the display density: 16 dp at density 2.0 gives 32 px.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import android.content.Context;

/**
 * Unit conversions for the cleaner views.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** Converts dp to pixels with the display density. */
    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
