// Stand-in for the analytics SDK's QHStatAgent (com.qihoo.sdk.report): it keeps and logs
// what it is given and sends nothing over the network.
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QHStatAgent {
    private static final String TAG = "QHStatAgent";
    /** Every call received, in order, e.g. "event OPEN_FILEMGR" or "event page_show {..}". */
    public static final List<String> records = new ArrayList<>();
    static boolean started = false;

    static synchronized void record(String line) {
        records.add(line);
        Log.i(TAG, line);
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    /** Sets the channel. */
    public static void e(Context context, String channel) {
        record("channel " + channel);
    }

    /** Debug logging switch. */
    public static void b(boolean debug) {
        record("debug " + debug);
    }

    /** Starts the agent. */
    public static void a(Context context) {
        started = true;
        record("start");
    }

    /** Sets the user id. */
    public static void d(Context context, String uid) {
        record("uid " + uid);
    }

    /** Marks the channel as preset by the app. */
    public static void b(Context context) {
        record("channel preset");
    }

    /** The device id ("m2"), made once and kept in the agent's own prefs. */
    public static String f(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qhstat_agent", Context.MODE_PRIVATE);
        String m2 = sp.getString("m2", null);
        if (m2 == null) {
            m2 = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("m2", m2).apply();
        }
        return m2;
    }

    /** Flushes the kept events: here only logs how many there are. */
    public static void g(Context context) {
        record("upload " + records.size() + " records kept");
    }

    public static void a(Context context, String eventId) {
        event(eventId, null);
    }

    public static void a(Context context, String eventId, Map map) {
        event(eventId, map);
    }

    /** Page resumed. */
    public static void d(Context context) {
        event("resume", null);
    }

    /** Page paused. */
    public static void c(Context context) {
        event("pause", null);
    }

    private static void event(String eventId, Map map) {
        // The data-collection switch (d_2.b) turns recording off.
        if (!d_2.collect) {
            Log.i(TAG, "collection off, dropped " + eventId);
            return;
        }
        record("event " + eventId + (map == null ? "" : " " + map));
    }
}
