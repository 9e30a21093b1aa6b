/*
 * Drives GifSortActivity over GIF files created in the emulated storage. The first page lists
 * every GIF in an expandable list grouped by time; the second page is a grid of the collection
 * folder only. open() builds the activity and waits until loading is hidden and the list adapter
 * holds the expected number of GIFs. Helpers read the grid's file names and the top bar's count
 * text. Tests then select, share and delete through clicks and the latest alert dialog, idling the
 * main looper wherever the work is posted.
 */
package com.dalrira.filebrowser.dlgcopmovactivity;

import static com.dalrira.filebrowser.fragment.RecentFileFragmentTest.file;
import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.widget.refresh.view.PullToRefreshExpandableListView;
import com.dalrira.filebrowser.adapter.ExpandableFileAdapter;
import com.dalrira.filebrowser.bean.GifBean;
import com.dalrira.filebrowser.fragment.BottomCountBarFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifSortActivityTest {
    private GifSortActivity activity;
    private GridView grid;
    private ExpandableListView list;
    /**
     * One clock reading serves the whole test, so file ages are exact offsets, e.g. now -
     * 3_600_000 is one hour old.
     */
    private final long now = System.currentTimeMillis();

    @After
    public void tearDown() {
        // Drops the display-mark override so it cannot change the collection folder in later
        // tests.
        ShadowSystemProperties.reset();
    }

    /**
     * The wait needs all three: loading gone, an adapter present and exactly gifs files in it.
     * Non-GIF files are not counted, e.g. 3 when a text file sits beside three GIFs.
     */
    private void open(int gifs) throws Exception {
        activity = Robolectric.buildActivity(GifSortActivity.class).setup().get();
        grid = activity.findViewById(R.id.gif_girdview);
        // The pull-to-refresh wrapper holds the real ExpandableListView, and the adapter is read
        // from that.
        list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.ex_recent_list_view)).getRefreshableView();
        View loading = activity.findViewById(R.id.loading_layout);
        waitUntil(() -> loading.getVisibility() == View.GONE && adapter() != null && adapter().getAllFiles().size() == gifs);
    }

    private void showCollection() {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
    }

    private ExpandableFileAdapter adapter() {
        return (ExpandableFileAdapter) list.getExpandableListAdapter();
    }

    /**
     * Returns file names in grid order, which is the order the grid shows.
     */
    private List<String> gridNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((GifBean) grid.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    private String topBarCount() {
        return ((TextView) activity.findViewById(R.id.gif_topbar_count)).getText().toString();
    }

    @Test
    public void showsAllGifsAndTheSortedCollection() throws Exception {
        file("OS/File Browser/GIF/a.gif", now - 3_600_000);
        file("OS/File Browser/GIF/b.gif", now - 60_000);
        file("OS/File Browser/GIF/note.txt", now);
        file("DCIM/c.gif", now - 2 * 86_400_000L);
        open(3);
        // The grid holds only the collection folder's GIFs, newest first: b (one minute old) comes
        // before a (one hour old). c under DCIM and the text file are left out.
        assertEquals(List.of("b.gif", "a.gif"), gridNames());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // c.gif, two days old, is in the last group, so the groups run from newest to oldest.
        assertEquals("c.gif", adapter().getChild(adapter().getGroupCount() - 1, 0).getName());
    }

    @Test
    public void collectionFolderFollowsTheDisplayMark() throws Exception {
        // With the display mark set to "Mark", the collection folder moves under Mark/, so only
        // m.gif is in the grid while the full list still counts both files.
        ShadowSystemProperties.override("ro.qiku.display.mark", "Mark");
        file("OS/File Browser/GIF/a.gif", now);
        file("Mark/File Browser/GIF/m.gif", now);
        open(2);
        assertEquals(List.of("m.gif"), gridNames());
    }

    @Test
    public void tapSharesTheGif() throws Exception {
        file("OS/File Browser/GIF/a.gif", now);
        open(1);
        showCollection();
        // The tap opens a dialog; its positive button starts a chooser whose inner intent sends
        // the file as image/gif.
        grid.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
    }

    @Test
    public void selectAllAndDeleteRemovesFromStorageAndBothTabs() throws Exception {
        File a = file("OS/File Browser/GIF/a.gif", now - 60_000);
        File b = file("OS/File Browser/GIF/b.gif", now);
        file("DCIM/c.gif", now);
        open(3);
        showCollection();
        // The long press starts selection with nothing chosen yet; idling for 150 ms runs the
        // delayed update of the top bar.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("0 of 2 selected", topBarCount());
        // Position 1 is a.gif, the older of the two.
        grid.performItemClick(null, 1, 1);
        assertEquals("1 of 2 selected", topBarCount());
        activity.findViewById(R.id.gif_topbar_select_all).performClick();
        assertEquals("2 of 2 selected", topBarCount());
        // After the confirm, both files are gone from disk, the grid is empty, only c.gif is left
        // in the full list and the bottom bar is hidden.
        activity.findViewById(R.id.gif_bottom_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists() || b.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(1, adapter().getAllFiles().size());
        assertEquals("c.gif", adapter().getChild(0, 0).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.gif_bottombar).getVisibility());
    }

    @Test
    public void longPressInAllCountsTheListSelection() throws Exception {
        file("DCIM/c.gif", now);
        file("DCIM/d.gif", now - 86_400_000L);
        file("DCIM/e.gif", now - 86_400_000L);
        open(3);
        // Measuring and laying out the list creates its row views, so getChildAt returns a real
        // row to long-press.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A long press in the full list swaps in the count bar, and the counts cover the list's
        // three files.
        assertTrue(activity.getBottomBar() instanceof BottomCountBarFragment);
        assertEquals("1 of 3 selected", topBarCount());
        activity.findViewById(R.id.gif_topbar_select_all).performClick();
        assertEquals("3 of 3 selected", topBarCount());
        assertEquals("3 selected", ((TextView) activity.findViewById(R.id.gif_bottom_count)).getText().toString());
        // Back leaves selection mode and hides the bottom bar.
        activity.onBackPressed();
        assertFalse(adapter().isSelectionMode());
        assertEquals(View.GONE, activity.findViewById(R.id.gif_bottombar).getVisibility());
    }
}
