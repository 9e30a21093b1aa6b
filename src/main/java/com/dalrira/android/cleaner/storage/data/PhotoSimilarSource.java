/*
 * Turns the photo SDK's callback-driven scan into a blocking call: a latch waits for the finish
 * callback, then the result is read from the SDK.
 */
package com.dalrira.android.cleaner.storage.data;

import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.EnumPhotoSimilarType;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the photo SDK's scan and waits for it, for the scanner's worker thread.
 */
public class PhotoSimilarSource {
    private final IPhotoSimilar photoSimilar;

    public PhotoSimilarSource(IPhotoSimilar photoSimilar) {
        this.photoSimilar = photoSimilar;
    }

    /** Scans the storage and returns the similar photos beyond the first of each group. */
    public List<PhotoSimilarItemInfo> scan() throws InterruptedException {
        // Released only by onScanFinishedAll.
        final CountDownLatch done = new CountDownLatch(1);
        IPhotoSimilar.UiCallback callback = new IPhotoSimilar.UiCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanProgress(int categoryIndex, int totalCategory, int groupCount, long totalFileSize) {
            }

            @Override
            public void onScanFoundOneGroup(EnumPhotoSimilarType type) {
            }

            @Override
            public void onScanFinishedAll() {
                done.countDown();
            }

            @Override
            public void onDeleteCompleted(boolean isSuccess) {
            }

            @Override
            public void onSelectStateChanged() {
            }
        };
        photoSimilar.registerUiCallback(callback);
        try {
            photoSimilar.startScan();
            // Waits at most ten minutes; after a timeout the code goes on to read the result
            // without an error.
            done.await(10, TimeUnit.MINUTES);
        } finally {
            // Unregistered in finally, so an interrupt during the wait does not leave the callback
            // attached.
            photoSimilar.unregisterUiCallback(callback);
        }
        // Read after the callback is removed, from the SDK's OTHER category.
        return photoSimilar.getCategory(EnumPhotoSimilarType.OTHER).getSingleList();
    }
}
