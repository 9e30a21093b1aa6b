/*
 * Checks and requests the read and write external storage permissions. It also records in the
 * "permission" preferences whether a request was ever made, so the explaining dialog shows only
 * before the first request.
 */
package com.dalrira.filebrowser.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission checks and requests.
 */
public class PermissionUtil {

    /**
     * Comes back with the result in the activity's onRequestPermissionsResult, where it tells this
     * request apart from others.
     */
    public static final int REQUEST_STORAGE = 1111;
    private static final String PREFS = "permission";
    private static final String KEY_ASKED = "storage_asked";

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the read permission counts here, so a granted read with a denied write answers false.
     */
    public static boolean isReadStorageDenied(Context context) {
        return !granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Both read and write storage permission are granted. */
    public static boolean hasStoragePermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The explaining dialog comes first, before the app has ever asked. */
    public static boolean isPermissionDialogNeeded(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ASKED, false);
    }

    /** Asks the system for read and write storage permission. */
    public static void requestWriteStoragePermission(Activity activity) {
        // Marked before asking, so the flag is set even when the user dismisses the system prompt.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ASKED, true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
