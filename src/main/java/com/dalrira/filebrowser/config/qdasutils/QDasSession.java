/*
 * Writes the ready flag and its timestamp into the "qdas" preferences in a single edit, logging
 * the new value first.
 */
package com.dalrira.filebrowser.config.qdasutils;

import android.content.Context;

import com.dalrira.filebrowser.util.LogUtil;

/**
 * Records that the analytics session is set up, with the time it became ready.
 */
public class QDasSession {

    public static void setReady(Context context, boolean ready) {
        LogUtil.info("QDasSession", "ready = " + ready);
        // When not ready, the time is stored as 0, so no earlier ready time stays behind.
        context.getSharedPreferences("qdas", Context.MODE_PRIVATE).edit()
                .putBoolean("session_ready", ready)
                .putLong("session_time", ready ? System.currentTimeMillis() : 0).apply();
    }
}
