// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk.mobilesmart.entry;

/**
 * One photo found to be alike another one.
 */
public class PhotoSimilarItemInfo {
    public String imagePath;
    public long fileSize;

    public PhotoSimilarItemInfo(String imagePath, long fileSize) {
        this.imagePath = imagePath;
        this.fileSize = fileSize;
    }
}
