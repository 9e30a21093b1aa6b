/*
 * Finds data and obb folders whose name is not an installed package. start runs scan on a new
 * thread and then the callback; scan sets leftovers, which getLeftovers returns.
 */
package com.dalrira.android.cleaner.storage.data;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalrira.android.cleaner.storage.volume.VolumeManager;
import com.dalrira.android.cleaner.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds folders left behind by apps no longer installed: Android/data/<package> and
 * Android/obb/<package> on each volume whose package is not installed.
 */
public class UninstallScanner {
    private static final String TAG = "UninstallScanner";
    /**
     * Searched under each volume root.
     */
    private static final String[] APP_DIRS = {"Android/data", "Android/obb"};
    private static final UninstallScanner INSTANCE = new UninstallScanner();
    /**
     * Set by start; scan uses it and fails if start never ran.
     */
    private volatile Context context;
    /**
     * Replaced whole at the end of each scan, so readers never see a half-built list; empty before
     * the first scan.
     */
    private volatile List<File> leftovers = new ArrayList<>();

    public interface UninstallScanCallback {
        void onFinished();
    }

    public static UninstallScanner getInstance() {
        return INSTANCE;
    }

    /** Scans in the background and calls back when done. */
    public UninstallScanner start(Context context, final UninstallScanCallback callback) {
        // Stored before the thread starts, so the thread's scan sees it.
        this.context = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
                // Runs on the "uninstall-scan" thread, not the main thread.
                callback.onFinished();
            }
        }, "uninstall-scan").start();
        // Returns this, for chaining to getLeftovers after the callback.
        return this;
    }

    /** Scans now and returns the leftover folders. */
    public synchronized List<File> scan() {
        Set<String> installed = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        // This app is added, so its own folders never count as leftovers.
        installed.add(context.getPackageName());
        List<File> found = new ArrayList<>();
        for (String volume : VolumeManager.getInstance(context, false).getVolumePaths(true)) {
            for (String appDir : APP_DIRS) {
                File[] dirs = new File(volume, appDir).listFiles();
                // A volume without that folder gives null and is skipped.
                if (dirs == null) {
                    continue;
                }
                for (File dir : dirs) {
                    // Plain files are ignored; a folder counts when its name matches no installed
                    // package.
                    if (dir.isDirectory() && !installed.contains(dir.getName())) {
                        found.add(dir);
                    }
                }
            }
        }
        AppLog.info(TAG, "leftovers: " + found.size());
        leftovers = found;
        return found;
    }

    public List<File> getLeftovers() {
        return leftovers;
    }
}
