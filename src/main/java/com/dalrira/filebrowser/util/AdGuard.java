/*
 * Lets an ad request go ahead only while the activity exists and is neither finishing nor
 * destroyed, and logs each refusal.
 */
package com.dalrira.filebrowser.util;

import android.app.Activity;

/**
 * Last gate before an ad request: the activity must still be alive.
 */
public class AdGuard {

    public static boolean allow(Activity activity) {
        boolean alive = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        if (!alive) {
            LogUtil.info("AdGuard", "activity gone, no ad");
        }
        return alive;
    }
}
