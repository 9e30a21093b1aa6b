/*
 * Reloads the volume list held by StorageFormatter and then asks the platform media scanner to
 * rescan each mounted volume's root path, using the application context.
 */
package com.dalrira.filebrowser.helper;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.ArrayList;

/**
 * After a volume change: reloads the cached volume list and asks the media scanner to rescan
 * the mounted volumes.
 */
public class MediaRefresher {

    public static void refresh() {
        Context context = FilemgrApp.getAppContext();
        StorageFormatter formatter = StorageFormatter.getInstance(context, true);
        // The list is refreshed first, so the scan covers the volumes as they are now, including
        // ones just mounted.
        formatter.refresh();
        ArrayList<MyStorageVolume> volumes = formatter.getStorageVolumes(true);
        String[] paths = new String[volumes.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = volumes.get(i).getPath();
        }
        LogUtil.d("MediaRefresher", "rescan " + paths.length + " volumes");
        // No MIME types and no completion callback are passed; the scan runs without reporting
        // back.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
