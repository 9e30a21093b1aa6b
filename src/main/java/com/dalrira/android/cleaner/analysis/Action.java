/*
 * Enum of analytics event names. Attributes gather in an Event object, and anchor hands the event
 * to QHStatAgent.a only while the static enabled switch and the app-level stat settings all allow
 * it. Dropped and sent events are both logged with their attributes.
 */
package com.dalrira.android.cleaner.analysis;

import android.content.Context;

import com.dalrira.android.cleaner.utils.AppLog;
import com.dalrira.filebrowser.config.AppConfig;
import com.dalrira.filebrowser.util.AppUtil;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

/**
 * Analytics events. put(...) starts a fresh Event, so the shared constants never keep attributes
 * between sends; anchor(context) sends the event to the analytics SDK.
 */
public enum Action {
    ACTIVITY_PHOTO_CLEANED, SEARCH_EVENT, CLICK_EVENT, PAGE_SHOW, STORAGE_EVENT, CLEANER_WORKER_SERVICE;

    /**
     * Log tag for every send and drop line.
     */
    private static final String TAG = "Action";
    // Closed until analytics setup (QDasStat.init) opens it.
    private static volatile boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public Event put(Attribute.Value attribute) {
        // A new Event per call, so two chains on the same constant never share attributes.
        return new Event(this).put(attribute);
    }

    public void anchor(Context context) {
        // Sends the event with no attributes.
        new Event(this).anchor(context);
    }

    /** An event with its attributes, built by chained put calls. */
    public static class Event {
        private final Action action;
        /**
         * Keyed by the attribute's enum name; putting the same key twice keeps the later value.
         */
        private final HashMap<String, String> attributes = new HashMap<>();

        Event(Action action) {
            this.action = action;
        }

        public Event put(Attribute.Value attribute) {
            attributes.put(attribute.key.name(), attribute.value);
            return this;
        }

        public void anchor(Context context) {
            // The event id is the constant's name in lower case, e.g. PAGE_SHOW becomes
            // "page_show".
            String id = action.name().toLowerCase();
            // Same gates as QDasStat's events, plus the Action switch.
            if (!enabled || !AppUtil.isStatAllowed() || !AppConfig.instance.isQHProxyEnabled() || context == null) {
                // A dropped event is only logged; nothing queues it for later.
                AppLog.info(TAG, "drop " + id + " " + attributes);
                return;
            }
            AppLog.info(TAG, "send " + id + " " + attributes);
            QHStatAgent.a(context, id, attributes);
        }
    }
}
