/*
 * Checks that StorageFileState finds the volume that holds a path by matching the path's start
 * against volume roots. A second volume rooted at a cache subfolder is registered on the shadow
 * StorageManager, and StorageFormatter then lists two volumes. The state must return the very
 * objects held in that list, and the volume must follow the current path rather than the root
 * given to the constructor. A path under no volume gives null.
 */
package com.dalrira.filebrowser.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The volume of a path is picked by path prefix. */
@RunWith(RobolectricTestRunner.class)
public class StorageFileStateTest {

    @Test
    public void volumeIsPickedByPathPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        // The card root sits under the app cache dir and is created on disk, so the volume points
        // at a real directory.
        File card = new File(app.getCacheDir(), "card");
        card.mkdirs();
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolume("c", card, card, "Card", false, true, false, true,
                false, 0, UserHandle.getUserHandleForUid(0), null, null, Environment.MEDIA_MOUNTED));
        // The asserts below rely on this order: the external storage volume at index 0 and the
        // card at index 1.
        List<MyStorageVolume> volumes = StorageFormatter.getInstance(app, false).getStorageVolumes(true);
        assertEquals(2, volumes.size());

        StorageFileState state = new StorageFileState(app, card + "/DCIM");
        // assertSame rather than assertEquals shows that the state hands back the formatter's
        // cached instance, not a copy built for this path.
        assertSame(volumes.get(1), state.getStorageVolume());
        assertEquals(card + "/DCIM", state.getRootPath());
        // Moving the current path under the external storage directory switches the volume, while
        // the root path set at construction is left as it was.
        state.setCurrentPath(Environment.getExternalStorageDirectory() + "/Music");
        assertSame(volumes.get(0), state.getStorageVolume());

        // A path that starts with no volume root gets no fallback volume.
        StorageFileState none = new StorageFileState(app, "/nowhere/x");
        assertNull(none.getStorageVolume());
    }
}
