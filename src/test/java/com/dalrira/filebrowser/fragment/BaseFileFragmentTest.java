/*
 * Opens the audio and qq_file entries from the home screen over files written to the emulated
 * storage and checks the tab pages they build. It reuses BaseFileListFragmentTest's helpers:
 * file() creates files, openHome() grants permissions and starts MainActivity, shows() compares a
 * page's list with the expected paths in any order, and waitUntil() waits for background loads.
 * Tab counts, selection and batch state are then read from the fragment and the indicator strip.
 */
package com.dalrira.filebrowser.fragment;

import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.adapterOf;
import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.file;
import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.shows;
import static com.dalrira.filebrowser.fragment.BaseFileListFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.indicatorViewPager.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The tab screens (audio, QQ files) opened from the home, on files made in the storage. */
@RunWith(RobolectricTestRunner.class)
public class BaseFileFragmentTest {

    @Test
    public void audioTabsWithPhoneRecording() throws Exception {
        String s = file("Music/s.mp3"), r = file("Recordings/r.m4a"), c = file("Recordings/Call/c.amr");
        file("Music/cover.jpg");
        // A fresh helper instance only receives the controller that openHome stores; these tests
        // do not drive the lifecycle.
        MainActivity activity = BaseFileListFragmentTest.openHome(new BaseFileListFragmentTest());
        activity.openEntry(R.string.audio);
        MediaTabFragment f = (MediaTabFragment) activity.getContentFragment();
        // Three pages are expected: all audio, the Recordings folder and the call recordings; the
        // cover image is in none of them.
        assertEquals(3, f.pageViews.length);
        // Page 1 shows only r, so the Call subfolder is kept out of the recordings page even
        // though it lies inside Recordings.
        waitUntil(() -> shows(f.pageViews[0], s, r, c) && shows(f.pageViews[1], r) && shows(f.pageViews[2], c));
        ScrollIndicatorView strip = activity.findViewById(R.id.moretab_indicator);
        assertEquals(3, strip.getTabCount());
        assertEquals(activity.getString(R.string.phone_record), ((TextView) strip.getTabAt(2)).getText().toString());
        // Clicking the third tab moves the pager to page 2 and marks that tab as selected.
        strip.getTabAt(2).performClick();
        assertEquals(2, f.viewPager.getCurrentItem());
        assertTrue(strip.getTabAt(2).isSelected());
    }

    @Test
    public void audioTabsWithoutPhoneRecordingShowNoRecordView() throws Exception {
        String s = file("Music/s.mp3");
        MainActivity activity = BaseFileListFragmentTest.openHome(new BaseFileListFragmentTest());
        activity.openEntry(R.string.audio);
        MediaTabFragment f = (MediaTabFragment) activity.getContentFragment();
        // With no call recordings there are only two pages.
        assertEquals(2, f.pageViews.length);
        // Waiting for the progress bar to go makes sure the second page is truly empty, not still
        // loading.
        waitUntil(() -> shows(f.pageViews[0], s) && f.pageViews[1].findViewById(R.id.progressBar) == null);
        assertTrue(adapterOf(f.pageViews[1]) == null);
        assertEquals(2, ((ScrollIndicatorView) activity.findViewById(R.id.moretab_indicator)).getTabCount());
    }

    @Test
    public void qqTabsSplitReceivedFilesByKind() throws Exception {
        String d = "Tencent/QQfile_recv/";
        // Received files count both at the storage root and under Android/data; z.jpg in Download
        // is outside both folders.
        String a = file(d + "a.jpg"), b = file(d + "b.mp4"), c = file(d + "c.apk"), e = file(d + "e.pdf"),
                x = file("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/x.bin");
        file("Download/z.jpg");
        MainActivity activity = BaseFileListFragmentTest.openHome(new BaseFileListFragmentTest());
        activity.openEntry(R.string.qq_file);
        TabPagerFragment f = (TabPagerFragment) activity.getContentFragment();
        // Page 0 lists all five files. Pages 1 to 4 hold only the jpg, mp4, apk and pdf in turn,
        // so x.bin appears only on the first page.
        waitUntil(() -> shows(f.pageViews[0], a, b, c, e, x) && shows(f.pageViews[1], a)
                && shows(f.pageViews[2], b) && shows(f.pageViews[3], c) && shows(f.pageViews[4], e));
        BaseFileListFragmentTest.longPress(f.pageViews[3], 0);
        assertTrue(f.isAnyBatch());
        // Turning to another page ends the batch that was started on page 3.
        f.viewPager.setCurrentItem(1);
        assertFalse(f.isAnyBatch());
        BaseFileListFragmentTest.longPress(f.pageViews[1], 0);
        // The first Back only leaves batch mode and keeps the fragment; the second Back returns
        // home.
        activity.onBackPressed();
        assertFalse(f.isAnyBatch());
        assertTrue(activity.getContentFragment() == f);
        activity.onBackPressed();
        assertTrue(activity.isHome());
    }
}
