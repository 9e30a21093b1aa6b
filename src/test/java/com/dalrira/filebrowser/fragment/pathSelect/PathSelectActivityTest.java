/*
 * Drives PathSelectActivity through intents carrying an "operation" code and an optional
 * "currentPath", over two folders that setUp creates in external storage. Helpers locate the
 * content fragment's ListView, tap rows by their text, read the navigation fragment's current path
 * and reach bottom-bar entries by id, idling the main looper after actions so fragment changes
 * finish. The asserted labels tie 1100 to Paste, 1130 to Extract and 1140 to Compress, while 7
 * shows no "Select path" title. Tests cover choosing from the volume list, back navigation, folder
 * creation and naming, cancelling, locale change and recreation.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageFileState;
import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageListState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PathSelectActivityTest
{
    private File root;

    @Before
    public void setUp()
    {
        // mkdirs returns false when the folder already exists, so these asserts need storage
        // without them; "Music/Rock" creates "Music" on the way.
        root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Music/Rock").mkdirs());
        assertTrue(new File(root, "Pictures").mkdirs());
    }

    /**
     * A null path leaves the extra out, which the tests expect to open the volume list rather than
     * a folder.
     */
    private ActivityController<PathSelectActivity> start(int operation, String path)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathSelectActivity.class)
                .putExtra("operation", operation);
        if (path != null)
        {
            intent.putExtra("currentPath", path);
        }
        return Robolectric.buildActivity(PathSelectActivity.class, intent).setup();
    }

    /**
     * Runs tasks waiting on the main looper, such as fragment transactions started by a click.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with this text in the content fragment's list. */
    private static void tapRow(PathSelectActivity activity, String text)
    {
        ListView list = findList(activity.getContentFragment().getView());
        for (int i = 0; i < list.getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString()))
            {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Follows only the first child at each level, so the list must lie on that chain; a leaf that
     * is neither a ListView nor a ViewGroup fails the cast.
     */
    private static ListView findList(View view)
    {
        if (view instanceof ListView)
        {
            return (ListView) view;
        }
        return findList(((ViewGroup) view).getChildAt(0));
    }

    private static String navPath(PathSelectActivity activity)
    {
        return ((PathSelectFileFragment) activity.getNavigationFragment()).getCurrentPath();
    }

    /**
     * Searching inside bottom_bar keeps a same id elsewhere in the window from matching.
     */
    private static View menu(PathSelectActivity activity, int id)
    {
        return activity.findViewById(com.dalrira.android.filebrowser.R.id.bottom_bar).findViewById(id);
    }

    private static String menuLabel(PathSelectActivity activity)
    {
        TextView label = menu(activity, com.dalrira.android.filebrowser.R.id.menu_1)
                .findViewById(com.dalrira.android.filebrowser.R.id.menu_name);
        return label.getText().toString();
    }

    /**
     * Depth-first search; a matching TextView counts only if isShown, which also needs every
     * ancestor visible, and a hidden match does not end the search of its siblings.
     */
    private static boolean showsText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view.isShown();
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pickFolderFromVolumeList()
    {
        PathSelectActivity activity = start(1100, null).get();
        assertTrue(activity.getViewState() instanceof PathSelectStorageListState);
        assertTrue(showsText(activity.getWindow().getDecorView(), "Select path"));
        ListView volumes = findList(activity.getContentFragment().getView());
        boolean found = false;
        // Picks the volume whose path equals the storage root and clicks it with a null view,
        // which should open that root in the navigation fragment.
        for (int i = 0; i < volumes.getCount() && !found; i++)
        {
            found = root.getPath().equals(
                    ((com.dalrira.filebrowser.storage.MyStorageVolume) volumes.getItemAtPosition(i)).getPath());
            if (found)
            {
                volumes.performItemClick(null, i, i);
                idle();
            }
        }
        assertTrue(found);
        assertEquals(root.getPath(), navPath(activity));
        // Tapping "Music" enters it, so confirming returns RESULT_OK with the Music path and
        // finishes.
        tapRow(activity, "Music");
        assertEquals("Paste", menuLabel(activity));
        menu(activity, com.dalrira.android.filebrowser.R.id.menu_1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "Music").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("currentPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesUpThenToListThenCancels()
    {
        PathSelectActivity activity = start(1130, new File(root, "Music/Rock").getPath()).get();
        assertEquals(new File(root, "Music/Rock").getPath(), navPath(activity));
        assertEquals("Extract", menuLabel(activity));
        // Each back goes up one folder until the root; the next back shows the volume list without
        // finishing, and one more finishes with RESULT_CANCELED.
        activity.onBackPressed();
        idle();
        assertEquals(new File(root, "Music").getPath(), navPath(activity));
        activity.onBackPressed();
        idle();
        assertEquals(root.getPath(), navPath(activity));
        activity.onBackPressed();
        idle();
        assertTrue(activity.getViewState() instanceof PathSelectStorageListState);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void newFolderIsMadeAndListed()
    {
        PathSelectActivity activity = start(1140, root.getPath()).get();
        assertEquals("Compress", menuLabel(activity));
        // menu_2 opens a dialog whose view is the name field; the positive button should create
        // the folder, which then appears as a row that opens it.
        menu(activity, com.dalrira.android.filebrowser.R.id.menu_2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Albums");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(root, "Albums").isDirectory());
        tapRow(activity, "Albums");
        assertEquals(new File(root, "Albums").getPath(), navPath(activity));
    }

    @Test
    public void emptyNameMakesNothing()
    {
        PathSelectActivity activity = start(1100, root.getPath()).get();
        // Entries are counted before and after, so a whitespace-only name must create nothing at
        // all.
        int before = root.list().length;
        menu(activity, com.dalrira.android.filebrowser.R.id.menu_2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("   ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(before, root.list().length);
    }

    @Test
    public void nameStopsAtLengthLimit()
    {
        PathSelectActivity activity = start(1100, root.getPath()).get();
        menu(activity, com.dalrira.android.filebrowser.R.id.menu_2).performClick();
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        StringBuilder text = new StringBuilder();
        // Exactly MAX_NAME_LENGTH characters pass with no error; one more is dropped, leaving the
        // length at the limit, and the error text appears.
        for (int i = 0; i < PathSelectFolderListFragment.MAX_NAME_LENGTH; i++)
        {
            text.append('a');
        }
        name.setText(text);
        assertEquals(null, name.getError());
        name.append("b");
        assertEquals(PathSelectFolderListFragment.MAX_NAME_LENGTH, name.length());
        assertEquals("The name is too long", name.getError().toString());
    }

    @Test
    public void cancelGivesCanceled()
    {
        PathSelectActivity activity = start(1120, root.getPath()).get();
        // menu_3 finishes with RESULT_CANCELED and no path.
        menu(activity, com.dalrira.android.filebrowser.R.id.menu_3).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void otherOperationHasNoTitle()
    {
        PathSelectActivity activity = start(7, root.getPath()).get();
        assertFalse(showsText(activity.getWindow().getDecorView(), "Select path"));
    }

    @Test
    public void localeChangeCloses()
    {
        PathSelectActivity activity = start(1100, null).get();
        // The locale broadcast must close the picker as a cancel.
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void survivesRecreation()
    {
        ActivityController<PathSelectActivity> controller = start(1100, new File(root, "Music").getPath());
        // After entering Rock and recreating, the restored state must still show Rock, hold
        // exactly one top bar rather than a restored one plus a new one, and still step back to
        // Music.
        tapRow(controller.get(), "Rock");
        PathSelectActivity activity = controller.recreate().get();
        idle();
        assertTrue(activity.getViewState() instanceof PathSelectStorageFileState);
        assertEquals(new File(root, "Music/Rock").getPath(), navPath(activity));
        int topBars = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            topBars += fragment instanceof PathSelectTopBarFragment ? 1 : 0;
        }
        assertEquals(1, topBars);
        activity.onBackPressed();
        idle();
        assertEquals(new File(root, "Music").getPath(), navPath(activity));
    }
}
