/*
 * Lets a load task hand over its day-grouped file lists synchronously, on the caller's worker
 * thread.
 */
package com.dalrira.filebrowser.AsyncTask;

import com.dalrira.filebrowser.model.FileItem;

import java.util.List;

/**
 * A load task that can also hand its data over synchronously, on the calling worker thread.
 * Each inner list is one group (one day) of files; null or empty means nothing was found.
 */
public interface TaskDataProvider {
    List<List<FileItem>> loadData();
}
