package com.dalrira.android.cleaner.storage.model;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Key;
import io.requery.Persistable;

/**
 * One stored scan result; requery's processor generates the CleanEvent entity from it.
 * Types: 2 large files (totalLength), 3 app cache per package (extra = package, appName,
 * totalLength), 4 APKs (extra = count), 6 photos (fileCount), 9 storage (fileCount = free %).
 */
@Entity
public abstract class AbstractCleanEvent implements Persistable {
    public static final int TYPE_LARGE_FILE = 2;
    public static final int TYPE_APP_CACHE = 3;
    public static final int TYPE_APK = 4;
    public static final int TYPE_PHOTO = 6;
    public static final int TYPE_STORAGE = 9;

    @Key
    @Generated
    int id;

    int type;
    int fileCount;
    long totalLength;
    String extra;
    String appName;
    long time;
}
