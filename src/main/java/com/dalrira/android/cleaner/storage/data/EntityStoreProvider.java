/*
 * Builds the requery EntityDataStore for clean_event.db from the generated Models.DEFAULT and
 * keeps one shared copy; the context-taking getter creates it and the others read or replace it.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.Context;

import com.dalrira.android.cleaner.storage.model.Models;

import io.requery.Persistable;
import io.requery.android.sqlite.DatabaseSource;
import io.requery.sql.EntityDataStore;

/**
 * The requery store of the cleaner's CleanEvent rows, over SQLite.
 */
public class EntityStoreProvider {
    private static final String DB_NAME = "clean_event.db";
    private static final int DB_VERSION = 1;
    private static final EntityStoreProvider INSTANCE = new EntityStoreProvider();
    /**
     * Both fields are read and written only inside synchronized methods.
     */
    private EntityDataStore<Persistable> dataStore;
    private Context appContext;

    public static EntityStoreProvider getInstance() {
        return INSTANCE;
    }

    /** Builds the store on first use (again when the application changed) and keeps it. */
    public synchronized EntityDataStore<Persistable> getDataStore(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity; a different application context rebuilds the store against it.
        if (dataStore == null || appContext != app) {
            DatabaseSource source = new DatabaseSource(app, Models.DEFAULT, DB_NAME, DB_VERSION);
            dataStore = new EntityDataStore<>(source.getConfiguration());
            appContext = app;
        }
        return dataStore;
    }

    /** The shared store for callers without a context; null until one was built. */
    public synchronized EntityDataStore<Persistable> getDataStore() {
        return dataStore;
    }

    /**
     * Replaces the store; the context-taking getter keeps it while the application context
     * matches.
     */
    public synchronized void setDataStore(EntityDataStore<Persistable> store) {
        dataStore = store;
    }
}
