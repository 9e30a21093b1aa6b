/*
 * Integer conversions between MB and bytes plus a whole-number percentage; every result is cast to
 * int, so fractions are dropped.
 */
package com.dalrira.android.cleaner.utils;

/**
 * Size conversions used by the notices. One MB is 1024 * 1024 bytes.
 */
public class SizeUtils {
    private static final long MB = 1024L * 1024L;

    /** The result is an int, so it holds sizes below 2048 MB. */
    public static int mbToBytes(long mb) {
        return (int) (mb * MB);
    }

    public static int bytesToMb(long bytes) {
        // Division truncates: 1,572,864 bytes (1.5 MB) gives 1.
        return (int) (bytes / MB);
    }

    /** part as a whole percent of total; 0 when total is 0. */
    public static int percent(long part, long total) {
        if (total <= 0) {
            return 0;
        }
        // part * 100 is computed in long before dividing, so 45 of 60 gives 4500 / 60 = 75.
        return (int) (part * 100 / total);
    }
}
