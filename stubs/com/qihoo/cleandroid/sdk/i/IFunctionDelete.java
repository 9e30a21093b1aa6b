// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk.i;

/**
 * The app's delete function, set with MobileSmart.setDeleteFunc; the SDK hands it each file to delete.
 */
public interface IFunctionDelete {
    boolean deleteFile(String path);
}
