/*
 * A process-wide store, reached through getInstance, of path lists keyed by screen id. Every get
 * and put copies the list, so neither side can change what the other holds. Both methods are
 * synchronized, so callers on different threads can share it.
 */
package com.dalrira.filebrowser.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Last loaded path list of each category screen, keyed by the screen's id, so a screen can show
 * it at once while it reloads.
 */
public class ApkListCache {
    private static final ApkListCache INSTANCE = new ApkListCache();
    private final Map<Integer, ArrayList<String>> lists = new HashMap<>();

    public static ApkListCache getInstance() {
        return INSTANCE;
    }

    // The list kept for key, or null.
    public synchronized ArrayList<String> getList(Integer key) {
        ArrayList<String> list = lists.get(key);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void put(Integer key, ArrayList<String> list) {
        lists.put(key, new ArrayList<>(list));
    }
}
