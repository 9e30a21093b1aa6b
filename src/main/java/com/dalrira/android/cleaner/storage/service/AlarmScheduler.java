/*
 * Implementations get an absolute wall-clock trigger time in epoch milliseconds.
 */
package com.dalrira.android.cleaner.storage.service;

import android.content.Context;

/**
 * Sets the alarm of the next nightly scan.
 */
public interface AlarmScheduler {
    void schedule(Context context, long triggerAtMillis);
}
