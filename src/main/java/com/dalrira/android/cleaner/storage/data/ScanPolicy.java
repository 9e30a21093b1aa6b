/*
 * File tests used by the scans: an .apk name check and a size threshold.
 */
package com.dalrira.android.cleaner.storage.data;

import java.io.File;
import java.util.Locale;

/**
 * Which files count as APKs and as large files.
 */
public class ScanPolicy {
    private static final long MB = 1024L * 1024L;

    public boolean isApk(File file) {
        // Lower-cased with a fixed locale, so "App.APK" matches.
        return file.getName().toLowerCase(Locale.US).endsWith(".apk");
    }

    /** A file of at least limitMb megabytes is large. */
    public boolean isLargeFile(File file, int limitMb) {
        // limitMb is widened to long by MB, e.g. 100 gives 104,857,600 bytes; 0 makes every file
        // large.
        return file.length() >= limitMb * MB;
    }
}
