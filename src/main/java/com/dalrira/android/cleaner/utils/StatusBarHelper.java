/*
 * Two independent helpers on an activity's window: one sets the status-bar background colour, the
 * other toggles the light-status-bar flag on the decor view. A light colour needs
 * setLightMode(true) as well for the icons to stay visible, since neither helper calls the other.
 */
package com.dalrira.android.cleaner.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and picks light or dark status-bar icons.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Paints the status bar with the given colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag is set, because the window
        // draws the colour given to setStatusBarColor only in that combination.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getColor(colorRes));
    }

    /** light = true gives dark icons for a light bar, false gives white icons. */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and changes only the light-bar bit, so system UI flags set
        // elsewhere stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
