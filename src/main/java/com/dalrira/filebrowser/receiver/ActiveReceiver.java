/*
 * Registers one receiver for the unlock broadcast on the application context and sends a
 * "user_active" event through QDasStat each time the user unlocks the device.
 */
package com.dalrira.filebrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrira.filebrowser.config.QDasStat;
import com.dalrira.filebrowser.util.LogUtil;

/**
 * Reports the user's activity (unlocking the device) to analytics while the app runs.
 */
public class ActiveReceiver extends BroadcastReceiver {

    /**
     * The live instance; once it is non-null, start registers nothing more.
     */
    private static ActiveReceiver registered;

    /** Registers the receiver once on the app context. */
    public static synchronized void start(Context context) {
        if (registered != null || context == null) {
            return;
        }
        registered = new ActiveReceiver();
        // Registered on the application context, so the receiver outlives any activity that called
        // start.
        context.getApplicationContext().registerReceiver(registered, new IntentFilter(Intent.ACTION_USER_PRESENT));
        LogUtil.d("ActiveReceiver", "started");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QDasStat.onEvent(context, "user_active");
    }
}
