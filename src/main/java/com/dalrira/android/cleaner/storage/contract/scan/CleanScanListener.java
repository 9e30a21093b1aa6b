/*
 * Callbacks for scan and clean progress, one method per job kind, each receiving string events
 * built from the constants below.
 */
package com.dalrira.android.cleaner.storage.contract.scan;

/**
 * Receives the events of each scan and clean job, on the main thread. Each job sends
 * EVENT_START, then one EVENT_FOUND (scans) or EVENT_DELETED (cleans) per item followed by the
 * item's path, then EVENT_COMPLETE.
 */
public interface CleanScanListener {
    String EVENT_START = "start";
    /**
     * A prefix: the item's path follows directly, e.g. "found:" + "/sdcard/a.apk".
     */
    String EVENT_FOUND = "found:";
    String EVENT_DELETED = "deleted:";
    String EVENT_COMPLETE = "complete";

    void onLargeFileEvent(String event);

    void onRedundancyEvent(String event);

    void onPhotoEvent(String event);

    void onStorageEvent(String event);

    void onApkEvent(String event);

    /**
     * cleanSize carries the bytes reported for the event.
     */
    void onCleanEvent(String event, long cleanSize);

    void onQuickCacheEvent(String event, long size);

    void onQuickCleanCacheEvent(String event, long cleanSize);

    void onScanFinished();
}
