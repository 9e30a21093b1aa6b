/*
 * Reads stored CleanEvent rows through the shared requery store, built on the application context.
 */
package com.dalrira.android.cleaner.storage.data;

import com.dalrira.android.cleaner.storage.model.CleanEvent;
import com.dalrira.filebrowser.FilemgrApp;

import java.util.List;

/**
 * Reads the scan results the cleaner service stores as CleanEvent rows.
 */
public class CleanEventStore {
    private static CleanEventStore sInstance;

    /**
     * Created lazily under the class lock; it holds no state of its own.
     */
    public static synchronized CleanEventStore getInstance() {
        if (sInstance == null) {
            sInstance = new CleanEventStore();
        }
        return sInstance;
    }

    /** All rows, oldest first, so the last row of a type is its latest result. */
    public List<CleanEvent> getAllEvents() {
        // Opens or reuses the store with the application context, so a store is always built
        // before the query.
        return EntityStoreProvider.getInstance().getDataStore(FilemgrApp.getAppContext())
                .select(CleanEvent.class).orderBy(CleanEvent.ID.asc()).get().toList();
    }
}
