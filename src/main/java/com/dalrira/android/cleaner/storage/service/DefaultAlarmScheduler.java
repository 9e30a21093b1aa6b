/*
 * Builds a service PendingIntent and hands it to AlarmManager with the most precise wake-up call
 * the device's API level and permissions allow.
 */
package com.dalrira.android.cleaner.storage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrira.android.cleaner.utils.AppLog;

/**
 * One wake-up alarm that starts CleanerWorkerService with SCAN_BY_ALARM; each call replaces the
 * alarm set before.
 */
public class DefaultAlarmScheduler implements AlarmScheduler {
    public static final String ACTION_SCAN_BY_ALARM = "com.dalrira.android.cleaner.intent.SCAN_BY_ALARM";
    /**
     * A fixed request code with the same intent makes each call reuse one PendingIntent, so the
     * new alarm replaces the old one.
     */
    private static final int REQUEST_CODE = 1001;

    @Override
    public void schedule(Context context, long triggerAtMillis) {
        Intent intent = new Intent(context, CleanerWorkerService.class).setAction(ACTION_SCAN_BY_ALARM);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From Android O a background app must start a service in the foreground, so the alarm
        // uses getForegroundService there.
        PendingIntent operation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, REQUEST_CODE, intent, flags)
                : PendingIntent.getService(context, REQUEST_CODE, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android S and later, without the exact-alarm permission, an inexact alarm that may
        // still fire while idle is set instead of an exact one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
        AppLog.info("DefaultAlarmScheduler", "nightly scan at " + triggerAtMillis);
    }
}
