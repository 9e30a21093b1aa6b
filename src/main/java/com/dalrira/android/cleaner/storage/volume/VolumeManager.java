/*
 * Lists storage volume roots behind one process-wide instance. volumes() builds the list once,
 * starting with the primary external storage directory and adding each root derived from the app's
 * external files folders. getVolumePaths turns that cached list into path strings, optionally
 * filtered through isMounted. The list lives in the instance, so reading the volumes again means
 * replacing the instance through getInstance.
 */
package com.dalrira.android.cleaner.storage.volume;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes: the primary one plus each removable one found through the app's
 * external files folders (their root lies above "/Android/data/").
 */
public class VolumeManager {
    private static VolumeManager instance;
    private final Context context;
    private List<File> volumes;

    private VolumeManager(Context context) {
        // Keeps the application context, so the process-wide instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /** refresh = true reads the volumes again instead of the ones kept. */
    public static synchronized VolumeManager getInstance(Context context, boolean refresh) {
        // A new instance, and so a rebuilt list on the next volumes() call, comes on the first
        // call, on refresh, or when the application context differs from the one kept.
        if (instance == null || refresh || instance.context != context.getApplicationContext()) {
            instance = new VolumeManager(context);
        }
        return instance;
    }

    private synchronized List<File> volumes() {
        if (volumes == null) {
            volumes = new ArrayList<>();
            volumes.add(Environment.getExternalStorageDirectory());
            // Entries can be null for a volume that is not currently available, hence the skip.
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int i = path.indexOf("/Android/data/");
                // Cuts the path at the marker: for /storage/X/Android/data/pkg/files the root is
                // /storage/X. With no marker (i = -1), or a marker at index 0, the whole path is
                // kept.
                File root = new File(i > 0 ? path.substring(0, i) : path);
                // File equality compares paths, so a root equal to the primary directory's path is
                // not added a second time.
                if (!volumes.contains(root)) {
                    volumes.add(root);
                }
            }
        }
        return volumes;
    }

    /** Root paths of the volumes; mountedOnly leaves out the ones not mounted. */
    public List<String> getVolumePaths(boolean mountedOnly) {
        List<String> paths = new ArrayList<>();
        for (File v : volumes()) {
            if (!mountedOnly || isMounted(v)) {
                paths.add(v.getAbsolutePath());
            }
        }
        return paths;
    }

    /** Mounted, or of unknown state but readable (a path the system does not list as a volume). */
    private static boolean isMounted(File volume) {
        String state = Environment.getExternalStorageState(volume);
        if (state == null || Environment.MEDIA_UNKNOWN.equals(state)) {
            return volume.canRead();
        }
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
