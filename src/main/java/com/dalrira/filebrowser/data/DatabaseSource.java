/*
 * Maps each volume that StorageFormatter lists to one StorageInfo, keeping the formatter's order.
 */
package com.dalrira.filebrowser.data;

import android.content.Context;

import com.dalrira.filebrowser.model.StorageInfo;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The data source over the device: volumes from StorageFormatter, sizes from the file system.
 */
public class DatabaseSource implements DataSource {

    private final Context context;

    public DatabaseSource(Context context) {
        // Keeps only the application context, so the source does not hold the caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public List<StorageInfo> queryStorageInfo() {
        List<StorageInfo> list = new ArrayList<>();
        // The flags false and true are passed through as given; no volumes gives an empty list,
        // never null.
        for (MyStorageVolume volume : StorageFormatter.getInstance(context, false).getStorageVolumes(true)) {
            list.add(new StorageInfo(volume));
        }
        return list;
    }
}
