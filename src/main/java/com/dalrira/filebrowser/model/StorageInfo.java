/*
 * Wraps one storage volume and reads its total and usable byte counts once, in the constructor,
 * from the volume's path. Later calls return those same figures, so a new object is needed to see
 * changed sizes. Mount state and readability are checked live on every call, and the size texts
 * come from the shared StorageFormatter.
 */
package com.dalrira.filebrowser.model;

import android.os.Environment;

import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.io.File;

/**
 * One storage volume with its sizes, read when the object is made.
 */
public class StorageInfo {

    private final MyStorageVolume volume;
    private final long totalBytes;
    private final long availableBytes;

    public StorageInfo(MyStorageVolume volume) {
        this.volume = volume;
        File dir = new File(volume.getPath());
        // File.getTotalSpace and getUsableSpace give 0 when the path names no partition, so a
        // missing volume shows 0 bytes and 0 percent.
        this.totalBytes = dir.getTotalSpace();
        this.availableBytes = dir.getUsableSpace();
    }

    public MyStorageVolume getVolume() {
        return volume;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(volume.mState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(volume.mState);
    }

    /** Mounted and readable, so it can be browsed. */
    public boolean isAccessible() {
        return isMounted() && new File(volume.getPath()).canRead();
    }

    /** The volume's title string id, -1 when it is named by its own label. */
    public int getStringResId() {
        return volume.getName();
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getAvailableBytes() {
        return availableBytes;
    }

    public String getTotalText() {
        return sizes()[0];
    }

    public String getAvailableText() {
        return sizes()[1];
    }

    /**
     * Formats both sizes in one call, and each getter takes its own index: 0 for the total, 1 for
     * the available space.
     */
    private String[] sizes() {
        return StorageFormatter.getInstance(FilemgrApp.getAppContext(), false)
                .formatSizes(new long[]{totalBytes, availableBytes});
    }

    /** Free space in percent of the total, 0 for an empty volume. */
    public int getPercent() {
        // Integer percent that truncates: 16 GB free of 64 GB gives 1600 / 64 = 25.
        return totalBytes <= 0 ? 0 : (int) (availableBytes * 100 / totalBytes);
    }
}
