/*
 * Broadcast receiver for media mount and unmount intents. It compares the cached volume list from
 * StorageFormatter with a fresh query, toasts the name of the volume that appeared or disappeared
 * and calls MediaRefresher.refresh(). Mounting goes to handleMount; removal, unmount, bad removal
 * and any unrecognised action go to handleUnmount, while scanner and shared actions do nothing.
 * onMountStart and onUnmountStart are empty hooks that a subclass can override; they run after
 * both lists are filled and before the comparison.
 */
package com.dalrira.filebrowser.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.helper.MediaRefresher;

import java.util.ArrayList;

public class StroageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action, which reaches the final else and is handled as an
        // unmount.
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = "";
        }
        ArrayList<MyStorageVolume> oldVolumes = new ArrayList<>();
        ArrayList<MyStorageVolume> newVolumes = new ArrayList<>();

        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            handleMount(context, oldVolumes, newVolumes);
        } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)
                        || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                        || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            handleUnmount(context, oldVolumes, newVolumes);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)
                        || action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                        || action.equals(Intent.ACTION_MEDIA_SHARED)) {
            // Scanner and shared events leave the volume list alone.
        } else {
            handleUnmount(context, oldVolumes, newVolumes);
        }
    }

    private void handleUnmount(Context context,
                               ArrayList<MyStorageVolume> oldVolumes,
                               ArrayList<MyStorageVolume> newVolumes) {
        // oldVolumes is filled from the cached list and newVolumes from a fresh query, and the two
        // are then compared.
        StorageFormatter storageFormatter = StorageFormatter.getInstance(context, true);
        oldVolumes.addAll(storageFormatter.getStorageVolumes(true));
        newVolumes.addAll(storageFormatter.queryStorageVolumes(context));
        onUnmountStart();
        String unMountedStorage = storageFormatter.findUnmountedStorage(context, oldVolumes, newVolumes);
        // The toast appears only when findUnmountedStorage reports a name; the media refresh runs
        // either way.
        if (unMountedStorage != null)
            Toast.makeText(context, context.getString(R.string.unmount, unMountedStorage), Toast.LENGTH_SHORT).show();
        MediaRefresher.refresh();
    }

    /**
     * Follows the same order as handleUnmount: cached list, fresh query, hook, lookup, optional
     * toast, then refresh.
     */
    private void handleMount(Context context,
                             ArrayList<MyStorageVolume> oldVolumes,
                             ArrayList<MyStorageVolume> newVolumes) {
        StorageFormatter storageFormatter = StorageFormatter.getInstance(context, true);
        oldVolumes.addAll(storageFormatter.getStorageVolumes(true));
        newVolumes.addAll(storageFormatter.queryStorageVolumes(context));
        onMountStart();
        String mountedStorage = storageFormatter.findMountedStorage(context, oldVolumes, newVolumes);
        if (mountedStorage != null)
            Toast.makeText(context, context.getString(R.string.mount, mountedStorage), Toast.LENGTH_SHORT).show();
        MediaRefresher.refresh();
    }

    protected void onUnmountStart() {
    }

    protected void onMountStart() {
    }
}
