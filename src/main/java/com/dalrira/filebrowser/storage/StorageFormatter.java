/*
 * Keeps one app-wide instance that caches the volume list read from StorageManager and formats
 * byte counts. getInstance loads the cache on first use unless keepCache is set, refresh replaces
 * the cache, and getStorageVolumes hands out filtered copies of it. queryStorageVolumes returns a
 * fresh list without touching the cache. findMountedStorage and findUnmountedStorage compare two
 * such lists by path to name a volume that came or went.
 */
package com.dalrira.filebrowser.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Knows the storage volumes (a cached list from the system's StorageManager) and formats sizes.
 */
public class StorageFormatter {

    /**
     * Shared by all callers; getInstance and the synchronized methods guard both it and the cache.
     */
    private static StorageFormatter instance;

    private final Context context;
    private ArrayList<MyStorageVolume> volumes;

    private StorageFormatter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With keepCache the instance comes as it is (the receiver compares that cache with a fresh
     * query); without, the volume list is loaded first if it never was.
     */
    public static synchronized StorageFormatter getInstance(Context context, boolean keepCache) {
        // One instance for the application it was made for.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StorageFormatter(context);
        }
        // With keepCache the cache can stay null, and getStorageVolumes then returns an empty
        // list.
        if (!keepCache && instance.volumes == null) {
            instance.refresh();
        }
        return instance;
    }

    /** Replaces the cached list with a fresh query. */
    public synchronized void refresh() {
        volumes = new ArrayList<>(queryStorageVolumes(context));
    }

    /** The cached volumes, only the mounted ones when mountedOnly. */
    public synchronized ArrayList<MyStorageVolume> getStorageVolumes(boolean mountedOnly) {
        // A new list on every call, so callers may change it without touching the cache.
        ArrayList<MyStorageVolume> list = new ArrayList<>();
        if (volumes != null) {
            for (MyStorageVolume v : volumes) {
                if (!mountedOnly || isMounted(v)) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    /** Formats each byte count for display, index for index. */
    public String[] formatSizes(long[] sizes) {
        String[] out = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            out[i] = Formatter.formatFileSize(context, sizes[i]);
        }
        return out;
    }

    /**
     * Asks the system for its volumes now. The primary storage leads the list; when the system
     * lists none, the primary external storage directory stands for it.
     */
    public List<MyStorageVolume> queryStorageVolumes(Context context) {
        ArrayList<MyStorageVolume> list = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // From Android N the public getStorageVolumes list is used; before that, getVolumeList
        // gives an array that is wrapped as a list.
        List<StorageVolume> system = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? sm.getStorageVolumes()
                : Arrays.asList(sm.getVolumeList());
        for (StorageVolume sv : system) {
            // The id is the position in the system list: 0 for the first volume, 1 for the next.
            list.add(toVolume(context, sv, list.size()));
        }
        boolean hasPrimary = false;
        for (MyStorageVolume v : list) {
            hasPrimary |= v.mPrimary;
        }
        if (!hasPrimary) {
            // Inserted at index 0, so the primary volume always comes first.
            list.add(0, primaryVolume());
        }
        LogUtil.d("StorageFormatter", "queried " + list.size() + " volumes");
        return list;
    }

    private MyStorageVolume toVolume(Context context, StorageVolume sv, int id) {
        MyStorageVolume v = new MyStorageVolume();
        // From Android R the volume's directory gives the path; before R, or when that directory
        // is null, getPath is used instead.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? sv.getDirectory() : null;
        v.setPath(dir != null ? dir.getPath() : sv.getPath());
        v.mStorageId = id;
        v.mPrimary = sv.isPrimary();
        v.mRemovable = sv.isRemovable();
        v.mEmulated = sv.isEmulated();
        v.mUuid = sv.getUuid();
        v.mUserLabel = sv.getDescription(context);
        v.mState = sv.getState();
        if (!v.mEmulated) {
            // A removable volume is a USB (OTG) drive when its label or path says so, else an SD card.
            String tag = (v.mUserLabel + " " + v.getPath()).toLowerCase(Locale.US);
            v.mIsUsb = tag.contains("usb") || tag.contains("otg");
            v.mIsSd = !v.mIsUsb;
        }
        return v;
    }

    private MyStorageVolume primaryVolume() {
        File dir = Environment.getExternalStorageDirectory();
        MyStorageVolume v = new MyStorageVolume();
        v.setPath(dir.getPath());
        v.mPrimary = true;
        v.mRemovable = Environment.isExternalStorageRemovable();
        // Non-removable primary storage is treated as emulated.
        v.mEmulated = !v.mRemovable;
        // Built-in storage is there whenever its directory is.
        v.mState = !v.mRemovable && dir.isDirectory() ? Environment.MEDIA_MOUNTED
                : Environment.getExternalStorageState();
        v.mIsSd = v.mRemovable;
        return v;
    }

    static boolean isMounted(MyStorageVolume v) {
        // Read-only mounts count as mounted, as in StorageInfo.isMounted.
        return Environment.MEDIA_MOUNTED.equals(v.mState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(v.mState);
    }

    /** Name of the first volume mounted in oldList but no longer in newList, or null. */
    public String findUnmountedStorage(Context context, ArrayList<MyStorageVolume> oldList,
                                       ArrayList<MyStorageVolume> newList) {
        // A volume counts as gone when it was mounted in the old list and no mounted entry with
        // the same path is in the new one, so a card still listed but unmounted counts as gone.
        MyStorageVolume v = firstMissing(oldList, newList);
        return v == null ? null : displayName(context, v);
    }

    /** Name of the first volume mounted in newList that oldList did not have, or null. */
    public String findMountedStorage(Context context, ArrayList<MyStorageVolume> oldList,
                                     ArrayList<MyStorageVolume> newList) {
        // The same check with the lists swapped: a volume mounted now that was absent or unmounted
        // before.
        MyStorageVolume v = firstMissing(newList, oldList);
        return v == null ? null : displayName(context, v);
    }

    // First mounted volume of from whose path is not mounted in other.
    private static MyStorageVolume firstMissing(List<MyStorageVolume> from, List<MyStorageVolume> other) {
        for (MyStorageVolume v : from) {
            if (!isMounted(v)) {
                continue;
            }
            boolean found = false;
            for (MyStorageVolume o : other) {
                // Scanning goes on after a match; the result is the same, and the work grows with
                // the list.
                found |= isMounted(o) && o.getPath().equals(v.getPath());
            }
            if (!found) {
                return v;
            }
        }
        return null;
    }

    private static String displayName(Context context, MyStorageVolume v) {
        String name = v.getName(context);
        // Without a name, the last path segment is used, e.g. sd1 for /storage/sd1.
        return name != null ? name : new File(v.getPath()).getName();
    }
}
