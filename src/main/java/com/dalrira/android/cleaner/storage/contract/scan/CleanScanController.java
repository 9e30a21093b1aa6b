/*
 * Contract for running cleaner scans and cleans: a listener is attached first, then each call
 * reports its progress to it, and clean calls act on what earlier scans stored.
 */
package com.dalrira.android.cleaner.storage.contract.scan;

import java.util.Set;

/**
 * Runs the scan and clean jobs one after another and reports them to the attached listener.
 */
public interface CleanScanController {
    void attach(CleanScanListener listener);

    /** Every scan in turn, then onScanFinished once. */
    void scanAll();

    void scanPhotos();

    void scanApk();

    void scanStorage();

    void scanRedundancy();

    /** Limit in MB for the next scanLargeFiles. */
    void setLargeFileLimit(int limitMb);

    void scanLargeFiles();

    void scanQuickCache();

    /**
     * cleanType selects which kind of cache to clean.
     */
    void quickCleanCache(int cleanType);

    /** Deletes what the last scan of cleanType found, if cleanType is among cleanTypes. */
    void cleanSelected(int cleanType, Set<Integer> cleanTypes);
}
