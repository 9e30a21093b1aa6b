/*
 * Returns the analytics uid stored under "uid" in the private "qdas" preferences, creating a
 * random UUID on the first call and saving it.
 */
package com.dalrira.filebrowser.config.qdasutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user id sent with analytics: made once, then kept in the app's settings.
 */
public class QDasIds {

    /**
     * Synchronized so two first calls in one process cannot make two different ids; apply saves in
     * the background, but later reads see the value at once.
     */
    public static synchronized String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qdas", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
