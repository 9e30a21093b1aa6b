/*
 * Sets both system bar colours from one colour resource, resolved by ContextCompat.getColor
 * against the activity.
 */
package com.dalrira.filebrowser.util;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

public class UiUtils
{
    /** Paints the status bar and the navigation bar with the given colour resource. */
    public static void setSystemBarColor(Activity activity, int colorRes)
    {
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }
}
