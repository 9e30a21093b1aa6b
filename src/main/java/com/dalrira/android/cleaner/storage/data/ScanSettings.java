/*
 * Shared folder rules for file walks: hidden folders are skipped and depth is capped at 20.
 */
package com.dalrira.android.cleaner.storage.data;

import java.io.File;

/**
 * Which folders a file walk enters.
 */
public class ScanSettings {
    private static final ScanSettings INSTANCE = new ScanSettings();
    /**
     * Both final, so every walk sees the same rules.
     */
    private final boolean skipHidden = true;
    private final int maxDepth = 20;

    public static ScanSettings getInstance() {
        return INSTANCE;
    }

    /** Hidden folders (name starting with a dot) are skipped unless turned off. */
    public boolean isSkipped(File dir) {
        // Checks the name only; ".thumbnails" is skipped, whatever its contents.
        return skipHidden && dir.getName().startsWith(".");
    }

    public int getMaxDepth() {
        return maxDepth;
    }
}
