/*
 * Converts dp to pixels with the system density and rounds; for example, 16 dp at density 2.75
 * gives 44 px.
 */
package com.dalrira.filebrowser.display;

import android.content.res.Resources;

/** Size conversions with the system display metrics, for code that has no Context at hand. */
public class ScreenUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
