/*
 * Immutable pair built by SettingsManager.getNoticeSettings: an int threshold whose unit depends
 * on the notice key, and a repeat interval in milliseconds.
 */
package com.dalrira.android.cleaner.utils.notice;

/**
 * One notice setting: its threshold value and the least time between two notices, in ms.
 */
public class NoticeItem {
    private final int value;
    private final long interval;

    public NoticeItem(int value, long interval) {
        this.value = value;
        this.interval = interval;
    }

    public int getValue() {
        return value;
    }

    public long getInterval() {
        return interval;
    }
}
