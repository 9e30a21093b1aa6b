/*
 * Collects paths the photo SDK asks to delete and removes them later in one batch. deleteFile only
 * queues; delete() takes the queue, deletes on an io thread, rescans the media store and emits on
 * the main thread.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dalrira.android.cleaner.utils.AppLog;
import com.qihoo.cleandroid.sdk.i.IFunctionDelete;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The delete function given to the photo SDK: the SDK hands over the files, delete() removes them
 * from the storage and emits whether all went.
 */
public class PhotoDelete implements IFunctionDelete {
    private static final String TAG = "PhotoDelete";
    private final Context context;
    /**
     * Guarded by this object's lock in both deleteFile and delete.
     */
    private final List<String> pending = new ArrayList<>();

    public PhotoDelete(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized boolean deleteFile(String path) {
        // A missing file is refused with false and never queued.
        if (!new File(path).exists()) {
            return false;
        }
        pending.add(path);
        // True means queued, not deleted; the file stays until delete() runs.
        return true;
    }

    public Observable<Boolean> delete() {
        // Nothing happens until the Observable is subscribed, and each subscription drains the
        // queue once.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> paths;
                synchronized (PhotoDelete.this) {
                    // The queue is copied and cleared under the lock, so paths queued during the
                    // loop wait for the next call.
                    paths = new ArrayList<>(pending);
                    pending.clear();
                }
                // Stays true when the queue is empty, so an empty run reports success.
                boolean all = true;
                for (String path : paths) {
                    boolean ok = new File(path).delete();
                    AppLog.info(TAG, "delete " + path + " " + ok);
                    // One failed file makes the result false while the remaining files are still
                    // tried.
                    all &= ok;
                }
                if (!paths.isEmpty()) {
                    // Lets the media store drop the deleted photos.
                    MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
                }
                return all;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
