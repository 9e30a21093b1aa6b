/*
 * Stores notice thresholds with their repeat intervals, per-key last-notice times, and two
 * reminder groups (last alarm time, period in days, clock text) in one private preferences file.
 * getNoticeSettings builds one NoticeItem per row of DEFAULTS from the keys "notice_value_<key>"
 * and "notice_interval_<key>", falling back to the table's values. isNotifyDue and saveNotifyTime
 * work as a pair on any key the caller chooses: the check compares the current time with the time
 * stored by the last save.
 */
package com.dalrira.android.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.dalrira.android.cleaner.utils.notice.NoticeItem;

/**
 * Notice settings, notice times and the Tencent / QQ file reminders, kept in SharedPreferences.
 * Notice keys: 14 storage notification on (value > 0), 16 memory used %, 17 free storage %,
 * 18 large files MB, 19 photo count, 20 APK count, 21 app cache MB.
 */
public class SettingsManager {
    public static final String PREFS_NAME = "notice_settings";
    /**
     * One day in ms, 86,400,000; the DEFAULTS rows below give their intervals in multiples of it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    // key, default value, default interval
    private static final long[][] DEFAULTS = {
            {14, 1, 0},
            {16, 80, DAY},
            {17, 10, DAY},
            {18, 500, 3 * DAY},
            {19, 20, 3 * DAY},
            {20, 5, 3 * DAY},
            {21, 100, 3 * DAY},
    };
    /**
     * Clock text returned for both reminder groups when none was saved.
     */
    private static final String DEFAULT_CLOCK = "20:00";
    private static final int DEFAULT_PERIOD_DAYS = 7;

    private static SettingsManager sInstance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private SettingsManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application (e.g. a restarted process) gets a fresh instance.
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new SettingsManager(app);
        }
        return sInstance;
    }

    /** Read fresh on each call, so saved changes apply to the next round. */
    public SparseArray<NoticeItem> getNoticeSettings() {
        SparseArray<NoticeItem> items = new SparseArray<>();
        for (long[] d : DEFAULTS) {
            // For row 18 this reads notice_value_18 with default 500 and notice_interval_18 with
            // default 3 * DAY = 259,200,000 ms.
            int key = (int) d[0];
            // The value is read as an int and the interval as a long; a value stored under the
            // same key with another type makes SharedPreferences throw ClassCastException.
            items.put(key, new NoticeItem(prefs.getInt("notice_value_" + key, (int) d[1]),
                    prefs.getLong("notice_interval_" + key, d[2])));
        }
        return items;
    }

    /** True when nothing was posted under this key for at least interval ms. */
    public boolean isNotifyDue(String key, long interval) {
        // With nothing saved the last time counts as 0, so the check passes. An interval of 0
        // passes unless the stored time is later than now.
        return System.currentTimeMillis() - prefs.getLong(key, 0) >= interval;
    }

    public void saveNotifyTime(String key) {
        // Stores the current time under key, so isNotifyDue(key, interval) returns false until
        // interval ms have passed.
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public long getTencentAlarmTime() {
        // 0 when no alarm time was saved.
        return prefs.getLong("tencent_alarm_time", 0);
    }

    public void setTencentAlarmTime(long time) {
        prefs.edit().putLong("tencent_alarm_time", time).apply();
    }

    public int getTencentPeriodDays() {
        // 7 days when no period was saved.
        return prefs.getInt("tencent_period_days", DEFAULT_PERIOD_DAYS);
    }

    /** "HH:mm", or "close" when the reminder is off. */
    public String getTencentAlarmClock() {
        return prefs.getString("tencent_alarm_clock", DEFAULT_CLOCK);
    }

    /**
     * The second reminder group mirrors the first, with its own keys and the same defaults.
     */
    public long getQQAlarmTime() {
        return prefs.getLong("qq_alarm_time", 0);
    }

    public void setQQAlarmTime(long time) {
        prefs.edit().putLong("qq_alarm_time", time).apply();
    }

    public int getQQPeriodDays() {
        return prefs.getInt("qq_period_days", DEFAULT_PERIOD_DAYS);
    }

    public String getQQAlarmClock() {
        return prefs.getString("qq_alarm_clock", DEFAULT_CLOCK);
    }
}
