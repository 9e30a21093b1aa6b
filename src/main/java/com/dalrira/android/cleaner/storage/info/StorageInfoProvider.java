/*
 * Reads a volume's free and total bytes from java.io.File, and turns them into a percentage.
 */
package com.dalrira.android.cleaner.storage.info;

import android.content.Context;

import java.io.File;

/**
 * Free and total bytes of a volume.
 */
public class StorageInfoProvider {
    private static final StorageInfoProvider INSTANCE = new StorageInfoProvider();

    /**
     * The context is unused; every caller gets the same instance.
     */
    public static StorageInfoProvider getInstance(Context context) {
        return INSTANCE;
    }

    public long getFreeBytes(String volumePath) {
        return new File(volumePath).getFreeSpace();
    }

    public long getTotalBytes(String volumePath) {
        return new File(volumePath).getTotalSpace();
    }

    /** Free share in percent (0-100); 0 when the total is unknown. */
    public static int freePercent(long free, long total) {
        // Integer division rounds down, e.g. 32 GB free of 128 GB gives 25; a zero or negative
        // total gives 0.
        return total <= 0 ? 0 : (int) (free * 100 / total);
    }
}
