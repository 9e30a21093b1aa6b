/*
 * Holds the one MemoryCleaner, created at class load and shared by every caller.
 */
package com.dalrira.android.cleaner.memoryclean;

/**
 * Hands out the shared MemoryCleaner.
 */
public class MemoryCleanerProvider {
    private static final MemoryCleaner INSTANCE = new MemoryCleaner();

    public static MemoryCleaner getInstance() {
        return INSTANCE;
    }
}
