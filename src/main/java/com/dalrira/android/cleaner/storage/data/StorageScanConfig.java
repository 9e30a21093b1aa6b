/*
 * Bundles the volumes, helpers and large-file limit a scanner needs, built once and shared. Only
 * the limit can change after construction.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.ContentResolver;

import com.dalrira.android.cleaner.cacheclean.CacheCleaner;
import com.dalrira.android.cleaner.memoryclean.MemoryCleaner;
import com.dalrira.android.cleaner.storage.info.StorageInfoProvider;
import com.dalrira.android.cleaner.storage.utils.StorageUtils;

import java.util.List;

/**
 * Everything the scanner works with: volumes, large-file limit and the helpers.
 */
public class StorageScanConfig {
    public final List<String> volumePaths;
    public final ContentResolver resolver;
    public final StorageInfoProvider storageInfo;
    public final StorageUtils.FileHelper fileHelper;
    public final MemoryCleaner memoryCleaner;
    public final CacheCleaner cacheCleaner;
    public final ScanSettings settings;
    /**
     * Volatile so a setLargeFileLimit from the UI thread is seen by the scan thread on its next
     * read.
     */
    private volatile int largeFileLimit;

    public StorageScanConfig(List<String> volumePaths, int largeFileLimit, ContentResolver resolver,
            StorageInfoProvider storageInfo, StorageUtils.FileHelper fileHelper,
            MemoryCleaner memoryCleaner, CacheCleaner cacheCleaner, ScanSettings settings) {
        this.volumePaths = volumePaths;
        // Taken as MB, like setLargeFileLimit; no range check is made.
        this.largeFileLimit = largeFileLimit;
        this.resolver = resolver;
        this.storageInfo = storageInfo;
        this.fileHelper = fileHelper;
        this.memoryCleaner = memoryCleaner;
        this.cacheCleaner = cacheCleaner;
        this.settings = settings;
    }

    /** In MB. */
    public int getLargeFileLimit() {
        return largeFileLimit;
    }

    public void setLargeFileLimit(int limitMb) {
        largeFileLimit = limitMb;
    }
}
