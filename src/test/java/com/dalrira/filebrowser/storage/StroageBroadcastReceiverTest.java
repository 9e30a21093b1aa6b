/*
 * Drives StroageBroadcastReceiver by calling onReceive directly with mount and unmount intents.
 * Between sends, the test edits the shadow StorageManager's volume list. It then reads the latest
 * toast and the volume count that StorageFormatter reports. The formatter is read before each
 * change, so the receiver has an earlier list to compare with the new one. A broadcast that finds
 * the same volumes must show no toast.
 */
package com.dalrira.filebrowser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Issue 3 job 5: mount and unmount notices name the volume that came or went. */
@RunWith(RobolectricTestRunner.class)
public class StroageBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The label serves as both the id and the description, and it is the text the toasts are
     * checked against. Each volume's directory is created so that it exists on disk.
     */
    private StorageVolume volume(String path, String label, boolean primary) {
        File dir = new File(path);
        dir.mkdirs();
        return new StorageVolume(label, dir, dir, label, primary, !primary, primary, !primary, false, 0,
                UserHandle.getUserHandleForUid(0), null, null, Environment.MEDIA_MOUNTED);
    }

    /**
     * After onReceive, the main looper is idled so that work the receiver posted there, such as
     * the toast, runs before the asserts read it.
     */
    private void send(String action) {
        Intent intent = new Intent(action, Uri.parse("file:///storage"));
        new StroageBroadcastReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mountThenUnmountNamesTheVolume() {
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        File tmp = app.getCacheDir();
        shadowOf(sm).addStorageVolume(volume(tmp + "/emulated/0", "Internal", true));
        // The home has read the volumes before the card comes in.
        assertEquals(1, StorageFormatter.getInstance(app, false).getStorageVolumes(true).size());

        // The card is added only to the shadow manager; the formatter's cached list still holds
        // one volume until the receiver reacts.
        shadowOf(sm).addStorageVolume(volume(tmp + "/1234-ABCD", "SanDisk card", false));
        send(Intent.ACTION_MEDIA_MOUNTED);
        assertEquals("SanDisk card mounted", ShadowToast.getTextOfLatestToast());
        // The refresher reloaded the cached list.
        assertEquals(2, StorageFormatter.getInstance(app, true).getStorageVolumes(true).size());

        // After the reset, only the primary volume is re-added, so the card is the one that went
        // missing. It can be named only from the earlier list, since the manager no longer has it.
        shadowOf(sm).resetStorageVolumeList();
        shadowOf(sm).addStorageVolume(volume(tmp + "/emulated/0", "Internal", true));
        // Clears the mount toast, so the next assert sees only what the unmount produced.
        ShadowToast.reset();
        send(Intent.ACTION_MEDIA_UNMOUNTED);
        assertEquals("SanDisk card removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChangeNoToast() {
        // Reading the formatter first fixes the baseline; the mount intent then finds the same
        // volumes, so nothing changed.
        StorageFormatter.getInstance(app, false);
        send(Intent.ACTION_MEDIA_MOUNTED);
        // Null means no toast was shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
