// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk.i;

import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarCategory;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;

/**
 * Finds photos that are alike on the storage and deletes them. Callbacks arrive on the main thread.
 */
public interface IPhotoSimilar {

    enum EnumPhotoSimilarType {
        OTHER;

        /** Unknown values, such as -1, give OTHER. */
        public static EnumPhotoSimilarType convertInt2Enum(int value) {
            EnumPhotoSimilarType[] all = values();
            return value >= 0 && value < all.length ? all[value] : OTHER;
        }
    }

    interface UiCallback {
        void onScanStart();

        void onScanProgress(int categoryIndex, int totalCategory, int groupCount, long totalFileSize);

        void onScanFoundOneGroup(EnumPhotoSimilarType type);

        void onScanFinishedAll();

        void onDeleteCompleted(boolean isSuccess);

        void onSelectStateChanged();
    }

    /** Scans the storage again in the background. */
    void startScan();

    boolean isScanFinished();

    void registerUiCallback(UiCallback callback);

    void unregisterUiCallback(UiCallback callback);

    PhotoSimilarCategory getCategory(EnumPhotoSimilarType type);

    /** Deletes through the registered delete function; the result comes in onDeleteCompleted. */
    void deleteItem(PhotoSimilarItemInfo item);

    /** Drops this handle's callbacks; the scan results stay for other handles. */
    void destroy();
}
