/*
 * A row object for the grouped lists. It copies a file's path, name, size and time once at
 * construction, and keeps a mutable checked flag for select mode.
 */
package com.dalrira.filebrowser.model;

import java.io.File;

/**
 * One file row of the grouped lists: path, name, size and time as read when the list was loaded,
 * plus the row's check state in select mode.
 */
public class FileItem {
    private final String path;
    private final String name;
    private final long size;
    private final long lastModified;
    /**
     * Starts false, so every row begins unchecked.
     */
    private boolean checked;

    public FileItem(File file) {
        path = file.getPath();
        name = file.getName();
        // File.length and lastModified return 0 for a missing file. Later changes on disk are not
        // picked up, because the values are read only here.
        size = file.length();
        lastModified = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
