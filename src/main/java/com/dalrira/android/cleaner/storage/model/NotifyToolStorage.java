/*
 * Plain holder of what the storage notification displays, with no checks on the values set.
 */
package com.dalrira.android.cleaner.storage.model;

/**
 * What the ongoing storage notification shows: volume name, "available / total" text and the
 * free percentage.
 */
public class NotifyToolStorage {
    private String name;
    private String desc;
    private int percent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Stored as given; nothing keeps it inside 0-100.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }
}
