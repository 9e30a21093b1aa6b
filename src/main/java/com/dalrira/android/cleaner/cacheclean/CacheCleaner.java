/*
 * Finds and empties app cache folders. scan() walks every installed app, checks its external cache
 * folder on each given volume (plus this app's internal cache), sizes each through StorageUtils'
 * helper and keeps non-empty ones as DataRepository items; clean() deletes the contents of one
 * such item. init must run before either method, since both use the stored context.
 */
package com.dalrira.android.cleaner.cacheclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalrira.android.cleaner.storage.data.DataRepository;
import com.dalrira.android.cleaner.storage.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps' cache folders: Android/data/<package>/cache on each volume for every installed app,
 * and this app's own cache folder.
 */
public class CacheCleaner {
    /**
     * Volatile so a context set by init on one thread is seen by scans on another.
     */
    private volatile Context context;

    public void init(Context context) {
        // Only the application context is held, so the shared instance does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /** One item per cache folder holding bytes, with package and app name. */
    public List<DataRepository.Item> scan(List<String> volumePaths) {
        // One PackageManager serves both the app list and the labels.
        PackageManager pm = context.getPackageManager();
        List<DataRepository.Item> items = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            List<File> dirs = new ArrayList<>();
            for (String volume : volumePaths) {
                // One candidate per volume, e.g. two volumes and 50 apps give 100 folders to size.
                dirs.add(new File(volume, "Android/data/" + app.packageName + "/cache"));
            }
            if (app.packageName.equals(context.getPackageName())) {
                // Only this app's own entry adds the internal cache folder.
                dirs.add(context.getCacheDir());
            }
            for (File dir : dirs) {
                long size = StorageUtils.getHelper(context).sizeOf(dir);
                // Empty or missing folders (size 0) are left out of the result.
                if (size > 0) {
                    DataRepository.Item item = new DataRepository.Item(dir.getAbsolutePath(), size);
                    item.packageName = app.packageName;
                    item.appName = String.valueOf(pm.getApplicationLabel(app));
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** Deletes what is inside a cache folder; returns the bytes freed. */
    public long clean(DataRepository.Item item) {
        long freed = 0;
        // Only the children are deleted, so the cache folder itself remains.
        File[] files = new File(item.path).listFiles();
        // listFiles gives null for a missing or unreadable folder; then nothing is deleted and 0
        // is returned.
        if (files != null) {
            for (File f : files) {
                // The total is the sum of what the helper reports for each child.
                freed += StorageUtils.getHelper(context).delete(f);
            }
        }
        return freed;
    }
}
