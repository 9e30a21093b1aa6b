package com.dalrira.filebrowser.data;

import com.dalrira.filebrowser.model.StorageInfo;

import java.util.List;

/**
 * Where the app's data comes from.
 */
public interface DataSource {

    /** The mounted volumes with their sizes. */
    List<StorageInfo> queryStorageInfo();
}
