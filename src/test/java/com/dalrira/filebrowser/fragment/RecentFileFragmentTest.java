/*
 * Exercises the recent-files screen of MainActivity under Robolectric. file writes dated files
 * into the emulated external storage, the screen is opened, and the list is read back as the
 * PullToRefreshExpandableListView that is the fragment view's first child, together with its
 * ExpandableFileAdapter. Loading is asynchronous, so every test polls with waitUntil until the
 * adapter exists and holds the expected groups before it asserts anything.
 */
package com.dalrira.filebrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.android.widget.refresh.view.PullToRefreshExpandableListView;
import com.dalrira.filebrowser.adapter.ExpandableFileAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecentFileFragmentTest {
    /**
     * One day in milliseconds: 24 × 3,600 × 1,000 = 86,400,000, with a long first factor so the
     * product is computed in long.
     */
    static final long DAY = 24L * 3600 * 1000;

    /**
     * Writes 16 zero bytes so the file is not empty, then sets its modification time only after
     * the stream has closed, so the write cannot move that time afterwards.
     */
    public static File file(String path, long time) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[16]);
        }
        f.setLastModified(time);
        return f;
    }

    /**
     * Local midnight today; tests place files at offsets from it, e.g. today + 60,000 is 00:01
     * today and today − DAY + 60,000 is 00:01 yesterday.
     */
    static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Idling the main looper lets the transaction started by openEntry run, so getContentFragment
     * returns the recent-files fragment with its view.
     */
    private PullToRefreshExpandableListView openRecent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openEntry(R.string.recent_files);
        shadowOf(Looper.getMainLooper()).idle();
        RecentFileFragment fragment = (RecentFileFragment) activity.getContentFragment();
        return (PullToRefreshExpandableListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    static ExpandableFileAdapter adapter(PullToRefreshExpandableListView list) {
        return (ExpandableFileAdapter) list.getRefreshableView().getExpandableListAdapter();
    }

    @Test
    public void listsRecentFilesByDayNewestFirstAndPullReloads() throws Exception {
        long today = todayStart();
        // Expected: a today group with b (00:02) before a (00:01), a yesterday group with c, and
        // nothing for d (40 days old) or the file under the dot folder, giving exactly two groups.
        file("Download/a.txt", today + 60_000);
        file("DCIM/b.jpg", today + 120_000);
        file("Music/c.mp3", today - DAY + 60_000);
        file("old/d.txt", today - 40 * DAY);
        file(".hidden/e.txt", today + 60_000);
        PullToRefreshExpandableListView list = openRecent();
        waitUntil(() -> adapter(list) != null && adapter(list).getGroupCount() == 2);
        ExpandableFileAdapter adapter = adapter(list);
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("b.jpg", adapter.getChild(0, 0).getName());
        assertEquals("a.txt", adapter.getChild(0, 1).getName());
        assertEquals("c.mp3", adapter.getChild(1, 0).getName());
        assertTrue(list.getRefreshableView().isGroupExpanded(1));

        // A new file shows up after pulling the list down.
        file("Download/f.txt", today + 180_000);
        // f at 00:03 is the newest of today's three files, so it moves to the front of group 0.
        pull(list);
        waitUntil(() -> adapter(list).getChildrenCount(0) == 3);
        assertEquals("f.txt", adapter(list).getChild(0, 0).getName());
    }

    /**
     * One synthetic drag sharing a down time: down at y 5, moves to 60 and then 600, release at
     * 600, events 10 ms apart, a 595-pixel pull downward.
     */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void emptyStorageShowsNoRecord() throws Exception {
        // The only file is 40 days old, so the empty view must be set and visible and the adapter
        // must have zero groups.
        file("old/d.txt", todayStart() - 40 * DAY);
        PullToRefreshExpandableListView list = openRecent();
        ExpandableListView listView = list.getRefreshableView();
        waitUntil(() -> listView.getEmptyView() != null);
        assertEquals(View.VISIBLE, listView.getEmptyView().getVisibility());
        assertEquals(0, adapter(list).getGroupCount());
    }

    private static PullToRefreshExpandableListView list(RecentFileFragment fragment) {
        return (PullToRefreshExpandableListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    @Test
    public void selectionCallsBeforeFirstLoadAreSafe() throws Exception {
        file("Download/a.txt", todayStart() + 60_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openEntry(R.string.recent_files);
        RecentFileFragment fragment = (RecentFileFragment) activity.getContentFragment();
        // The first load has not shown anything yet.
        fragment.onQueryChanged("a");
        fragment.clearSelection();
        fragment.onRefreshRequested();
        waitUntil(() -> adapter(list(fragment)) != null && adapter(list(fragment)).getGroupCount() == 1);
    }

    @Test
    public void newViewShowsTheListAgain() throws Exception {
        file("Download/a.txt", todayStart() + 60_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openEntry(R.string.recent_files);
        RecentFileFragment fragment = (RecentFileFragment) activity.getContentFragment();
        waitUntil(() -> adapter(list(fragment)) != null && adapter(list(fragment)).getGroupCount() == 1);
        // Detached and attached again, as on the way back from the back stack: a new view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitUntil(() -> adapter(list(fragment)) != null && adapter(list(fragment)).getGroupCount() == 1);
    }
}
