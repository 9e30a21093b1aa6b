/*
 * Launches MainActivity against an external storage root seeded in setUp and walks its home
 * screen, storage browser and volume list by clicking views and pressing back. launch grants the
 * storage permissions when asked and idles the looper until the storage info text fills, so tests
 * start from a home with sizes shown. Navigation is read through getContentFragment and
 * getCurrentState: the home is an AllFilesFragment, the browser a StorageFileState whose path
 * follows folder taps and back presses, and the volume list a StorageListState. Back leaves choice
 * mode first, then one folder level, then returns to where the browser was opened from.
 */
package com.dalrira.android.filebrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.dlgcopmovactivity.NeedPermissionDialog;
import com.dalrira.filebrowser.fragment.AllFilesFragment;
import com.dalrira.filebrowser.fragment.StorageFileFragment;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.state.StorageListState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Issue 2 and issue 3 jobs 1, 2 and 4, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // The root ends up with one folder, Music, and 30 files song10..song39, 31 entries; Music
        // holds the rock folder and a.mp3, 2 entries.
        new File(root, "Music/rock").mkdirs();
        new File(root, "Music/a.mp3").createNewFile();
        for (int i = 10; i < 40; i++) {
            new File(root, "song" + i + ".mp3").createNewFile();
        }
    }

    private MainActivity launch(boolean permission) throws Exception {
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.phone_storage_info);
        // The info text fills later, so this polls up to 100 times at 20 ms; an activity whose
        // text stays empty is still returned.
        for (int i = 0; i < 100 && info.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private StorageFileFragment files(MainActivity activity) {
        // Valid only while the browser is showing; on the home the cast fails.
        return (StorageFileFragment) activity.getContentFragment();
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsStorageEntryWithSizes() throws Exception {
        MainActivity activity = launch(true);
        assertTrue(activity.getContentFragment() instanceof AllFilesFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_storage).getVisibility());
        // Both sizes are formatted text; only the shape "X available / Y total" is checked.
        assertTrue(text(activity, R.id.phone_storage_info).matches(".+ available / .+ total"));
        // The test storage has no second volume, so the SD entry stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.sd_storage).getVisibility());
    }

    @Test
    public void tapWithoutPermissionAsksForIt() throws Exception {
        MainActivity activity = launch(false);
        // Without the permissions the tap starts NeedPermissionDialog and the home stays in place.
        activity.findViewById(R.id.phone_storage).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NeedPermissionDialog.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getContentFragment() instanceof AllFilesFragment);
    }

    @Test
    public void browseEnterFolderAndBack() throws Exception {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.phone_storage).performClick();
        StorageFileState state = (StorageFileState) activity.getCurrentState();
        assertEquals(root.getPath(), state.getCurrentPath());
        assertEquals(activity.getString(R.string.storage_data), text(activity, R.id.topbar_title));
        ListView list = activity.findViewById(R.id.storage_file_list);
        // Music comes first, then song10 at index 1; items are absolute paths.
        assertEquals(31, list.getAdapter().getCount());
        assertEquals(root + "/Music", list.getAdapter().getItem(0));
        assertEquals(root + "/song10.mp3", list.getAdapter().getItem(1));

        // Scrolled down, enter Music: the folder is listed and the bars follow.
        list.setSelection(20);
        // Idling lets the selection settle, so position 20 is what back must restore.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is Music.
        list.performItemClick(null, 0, 0);
        assertEquals(root + "/Music", state.getCurrentPath());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(text(activity, R.id.nav_path).endsWith(" > Music"));
        // The bottom bar counts Music's two entries and the nav path ends with the folder name.
        assertEquals("2 items", text(activity, R.id.bottom_bar_text));
        assertFalse(files(activity).isRootLevel());

        // Back goes up one level and restores the position.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(root.getPath(), state.getCurrentPath());
        // Back brings the first visible row back to the 20 set before entering Music.
        assertEquals(20, list.getFirstVisiblePosition());

        // A long press enters choice mode; back leaves it before leaving the screen.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertTrue(files(activity).isChoiceMode());
        activity.onBackPressed();
        assertFalse(files(activity).isChoiceMode());
        // That first back only left choice mode, so the browser is still shown; the second back
        // returns home.
        assertFalse(activity.getContentFragment() instanceof AllFilesFragment);
        activity.onBackPressed();
        assertTrue(activity.getContentFragment() instanceof AllFilesFragment);
    }

    @Test
    public void tapOnFileOpensViewer() throws Exception {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.phone_storage).performClick();
        ListView list = activity.findViewById(R.id.storage_file_list);
        // Position 1 is a file, so the tap starts an ACTION_VIEW whose data ends with the file
        // name.
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/song10.mp3"));
    }

    @Test
    public void volumeListOpensVolume() throws Exception {
        MainActivity activity = launch(true);
        // The home's volume list entry opens the volume list.
        activity.getWindow().getDecorView().findViewWithTag(R.string.local).performClick();
        assertTrue(activity.getCurrentState() instanceof StorageListState);
        ListView list = (ListView) activity.getContentFragment().getView();
        // Only the primary volume is listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(activity.getCurrentState() instanceof StorageFileState);
        // Opened from the list, back returns to the list, then home.
        activity.onBackPressed();
        assertTrue(activity.getCurrentState() instanceof StorageListState);
        activity.onBackPressed();
        assertTrue(activity.getContentFragment() instanceof AllFilesFragment);
    }
}
