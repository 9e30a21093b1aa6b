/*
 * Process-wide DataSource that forwards each query to the source given by setSource. When no
 * source is set, it forwards to a DatabaseSource built on the application context.
 * getStorageInfoObservable wraps that same query for RxJava callers, running it off the main
 * thread.
 */
package com.dalrira.filebrowser.data;

import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.model.StorageInfo;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The one DataSource the screens use; it hands on to the source set (the device by default).
 */
public class DataSourceManager implements DataSource {

    /**
     * Created lazily in getInstance, which is synchronized so only one instance is made.
     */
    private static DataSourceManager instance;

    private DataSource source;

    public static synchronized DataSourceManager getInstance() {
        if (instance == null) {
            instance = new DataSourceManager();
        }
        return instance;
    }

    public synchronized void setSource(DataSource source) {
        this.source = source;
    }

    /**
     * With no source set, a new DatabaseSource is built on every call rather than stored, so
     * setSource takes effect on the next query.
     */
    private synchronized DataSource source() {
        return source != null ? source : new DatabaseSource(FilemgrApp.getAppContext());
    }

    @Override
    public List<StorageInfo> queryStorageInfo() {
        return source().queryStorageInfo();
    }

    /** The volumes with sizes, read off the main thread and delivered on it. */
    public Observable<List<StorageInfo>> getStorageInfoObservable() {
        // fromCallable defers the query until subscribe. subscribeOn(io) runs it on a background
        // thread, observeOn delivers the list on the main thread, and an exception from the query
        // arrives as onError.
        return Observable.fromCallable(new Callable<List<StorageInfo>>() {
            @Override
            public List<StorageInfo> call() {
                return queryStorageInfo();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
