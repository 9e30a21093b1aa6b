/*
 * Holds the one CacheCleaner, created at class load and shared by every caller.
 */
package com.dalrira.android.cleaner.cacheclean;

/**
 * Hands out the shared CacheCleaner.
 */
public class CacheCleanerProvider {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }
}
