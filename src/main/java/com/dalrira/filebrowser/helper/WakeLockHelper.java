/*
 * Holds one app-wide screen-dim wake lock in a static field; acquiring creates it only when none
 * exists, and releasing clears the field once it is no longer held. Because it is not
 * reference-counted, a single release undoes it.
 */
package com.dalrira.filebrowser.helper;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
    public static PowerManager.WakeLock wakeLock;
    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "com.dalrira.filebrowser");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock () {
        if (wakeLock != null) {
            wakeLock.release();
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock = null;
            }
        }
    }
}
