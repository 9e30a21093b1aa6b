/*
 * Process-wide map from clean type to the items its latest scan found, filled by scans and read by
 * cleans.
 */
package com.dalrira.android.cleaner.storage.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The items the last scan of each clean type found, kept for the clean that may follow.
 */
public class DataRepository {
    private static final DataRepository INSTANCE = new DataRepository();
    /**
     * Concurrent so scan threads and readers can use it at once; each put replaces the earlier
     * list for that type.
     */
    private final Map<Integer, List<Item>> results = new ConcurrentHashMap<>();

    public static DataRepository getInstance() {
        return INSTANCE;
    }

    public void put(int cleanType, List<Item> items) {
        // Copied, so later changes to the caller's list do not reach the stored one.
        results.put(cleanType, new ArrayList<>(items));
    }

    public boolean has(int cleanType) {
        // True even when the stored list is empty, so a scan that found nothing still counts.
        return results.containsKey(cleanType);
    }

    /** The found items, empty when that type was never scanned. */
    public List<Item> get(int cleanType) {
        List<Item> items = results.get(cleanType);
        // Always a new list; changing it leaves the stored results untouched.
        return items == null ? new ArrayList<Item>() : new ArrayList<>(items);
    }

    /** A found file or folder; packageName and appName are set for app caches. */
    public static class Item {
        public final String path;
        public final long size;
        public String packageName;
        public String appName;

        public Item(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }
}
