// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk.mobilesmart;

import com.qihoo.cleandroid.sdk.MobileSmart;
import com.qihoo.cleandroid.sdk.i.IFunctionDelete;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarCategory;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One handle on the shared scan result of MobileSmart.
 */
public class PhotoSimilarImpl implements IPhotoSimilar {
    private final MobileSmart smart;
    private final List<UiCallback> own = new CopyOnWriteArrayList<>();

    public PhotoSimilarImpl(MobileSmart smart) {
        this.smart = smart;
    }

    @Override
    public void startScan() {
        smart.startScan();
    }

    @Override
    public boolean isScanFinished() {
        return smart.isScanned();
    }

    @Override
    public void registerUiCallback(UiCallback callback) {
        own.add(callback);
        smart.getCallbacks().add(callback);
    }

    @Override
    public void unregisterUiCallback(UiCallback callback) {
        own.remove(callback);
        smart.getCallbacks().remove(callback);
    }

    /** Runs the first scan at once when none has run yet; its events still come posted. */
    @Override
    public PhotoSimilarCategory getCategory(EnumPhotoSimilarType type) {
        smart.scanIfNeverScanned();
        return smart.getCategory();
    }

    @Override
    public void deleteItem(final PhotoSimilarItemInfo item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IFunctionDelete func = smart.getDeleteFunc();
                final boolean ok = func != null ? func.deleteFile(item.imagePath)
                        : new File(item.imagePath).delete();
                if (ok) {
                    smart.getCategory().remove(item);
                }
                smart.post(new Runnable() {
                    @Override
                    public void run() {
                        for (UiCallback cb : own) cb.onDeleteCompleted(ok);
                    }
                });
            }
        }, "photo-similar-delete").start();
    }

    @Override
    public void destroy() {
        for (UiCallback cb : own) {
            smart.getCallbacks().remove(cb);
        }
        own.clear();
    }
}
