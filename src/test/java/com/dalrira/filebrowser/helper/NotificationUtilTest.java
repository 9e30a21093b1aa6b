/*
 * Checks NotificationUtil's storage strip, space notices and file-count notices through
 * Robolectric's notification manager shadow, reading each posted notification by its id. setUp
 * resets shared state: lastAvailableBytes goes back to -1 and all CleanEvent rows are deleted,
 * since both persist between calls and decide what gets posted. Tests write preferences to switch
 * features and set reminder clocks, insert CleanEvent rows and fake memory figures, then call the
 * refresh and check methods. Space notices are tested over several rounds, each expected to post
 * at most one new notice and record its time.
 */
package com.dalrira.filebrowser.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dalrira.android.cleaner.storage.data.EntityStoreProvider;
import com.dalrira.android.cleaner.storage.model.CleanEvent;
import com.dalrira.android.cleaner.storage.utils.CleanerNotifier;
import com.dalrira.android.cleaner.utils.SettingsManager;
import com.dalrira.android.cleaner.utils.SizeUtils;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.data.DatabaseSource;
import com.dalrira.filebrowser.model.StorageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private static final long MB = 1024L * 1024L;
    private static final long DAY = 86400000L;
    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager nm;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm = shadowOf(manager);
        prefs = app.getSharedPreferences(SettingsManager.PREFS_NAME, Context.MODE_PRIVATE);
        // Set to -1 before each test so that a value left by another test cannot block the first
        // refresh.
        NotificationUtil.lastAvailableBytes = -1;
        // Empties the CleanEvent table, so only events added in the test can trigger space
        // notices.
        EntityStoreProvider.getInstance().getDataStore(app).delete(CleanEvent.class).get().value();
    }

    private Notification storageStrip() {
        return nm.getNotification(CleanerNotifier.ID_STORAGE);
    }

    @Test
    public void storageStripShowsSizesAndRepostsOnlyPast500Mb() {
        // An empty list is filled from the volumes; by default all mounted volumes are summed.
        assertTrue(NotificationUtil.refreshStorageNotification(new ArrayList<>()));
        assertEquals("All files", storageStrip().extras.getString(Notification.EXTRA_TITLE));
        // The host's free space moves, so the texts are checked on one fixed list.
        List<StorageInfo> list = new DatabaseSource(app).queryStorageInfo();
        NotificationUtil.lastAvailableBytes = -1;
        assertTrue(NotificationUtil.refreshStorageNotification(list));
        // sizes[0] sums the total and sizes[1] the available bytes of mounted volumes only; the
        // text then shows the available size first and the total second.
        long[] sizes = new long[2];
        for (StorageInfo si : list) {
            if (si.isMounted()) {
                sizes[0] += si.getTotalBytes();
                sizes[1] += si.getAvailableBytes();
            }
        }
        String[] texts = StorageFormatter.getInstance(app, false).formatSizes(sizes);
        Notification n = storageStrip();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.storage_desc_2, texts[1], texts[0]),
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SizeUtils.percent(sizes[1], sizes[0]), n.extras.getInt(Notification.EXTRA_PROGRESS));

        // The 500 MB rule: exactly 500 MB away is not reposted, one byte more is.
        NotificationUtil.cancelStorageNotification();
        assertNull(storageStrip());
        NotificationUtil.lastAvailableBytes = sizes[1] + 500 * MB;
        assertFalse(NotificationUtil.refreshStorageNotification(list));
        assertNull(storageStrip());
        NotificationUtil.lastAvailableBytes = sizes[1] + 500 * MB + 1;
        assertTrue(NotificationUtil.refreshStorageNotification(list));

        // One volume only: its own name and sizes.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("show_all_storage", false).commit();
        NotificationUtil.lastAvailableBytes = -1;
        assertTrue(NotificationUtil.refreshStorageNotification(list));
        StorageInfo first = list.get(0);
        n = storageStrip();
        assertEquals(app.getString(first.getVolume().getName()), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.storage_desc_2, first.getAvailableText(), first.getTotalText()),
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(first.getPercent(), n.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void storageSettingOffPostsNothingAndResetReposts() {
        // notice_value_14 set to 0 switches the storage strip off, so refreshStorageIfEnabled
        // posts nothing; resetStorageNotification is expected to post it all the same.
        prefs.edit().putInt("notice_value_14", 0).commit();
        assertFalse(NotificationUtil.refreshStorageIfEnabled(null));
        assertNull(storageStrip());
        NotificationUtil.lastAvailableBytes = 0;
        NotificationUtil.resetStorageNotification();
        assertNotNull(storageStrip());
    }

    private void addEvent(int type, long length, int count, String extra) {
        CleanEvent e = new CleanEvent();
        e.setType(type);
        e.setTotalLength(length);
        e.setFileCount(count);
        e.setExtra(extra);
        e.setAppName(extra);
        EntityStoreProvider.getInstance().getDataStore(app).insert(e);
    }

    /**
     * Total memory is 1,000 MB and free memory is (100 − percent) × 10 MB, e.g. 90 gives 100 MB
     * free, shown as 90% used.
     */
    private void setMemoryUsed(int percent) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 1000 * MB;
        mi.availMem = (100 - percent) * 10 * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /**
     * Space notices use ID_SPACE_BASE plus a key; the tests expect 16 for memory, 18 for large
     * files, 20 for APKs and 21 for other app cache.
     */
    private Notification space(int key) {
        return nm.getNotification(CleanerNotifier.ID_SPACE_BASE + key);
    }

    @Test
    public void spaceNoticesOnePerRoundInOrderAndOnlyWhenDue() throws Exception {
        // An audio file makes the Tencent reminder (checked first) post a file count.
        File audio = new File(Environment.getExternalStorageDirectory(), "Music/a.mp3");
        audio.getParentFile().mkdirs();
        // Closing at once leaves an empty file; only its presence counts toward the file-count
        // notice.
        new FileOutputStream(audio).close();
        prefs.edit().putString("tencent_alarm_clock", "00:00").commit();
        setMemoryUsed(90);
        addEvent(2, 100 * MB, 0, null);      // older large-file result, replaced by the next
        addEvent(2, 600 * MB, 0, null);      // over the 500 MB setting
        addEvent(4, 0, 0, "9");              // 9 APKs, over 5
        addEvent(3, 300 * MB, 0, "com.example.cache"); // other app cache, checked last

        // Expected order over five rounds: file count (id base + 6), memory, large files, APKs,
        // then cache; the large-file text uses the newer 600 MB event.
        NotificationUtil.checkNotifyTools();
        assertEquals(1, nm.size());
        assertEquals("1 files", nm.getNotification(CleanerNotifier.ID_FILE_COUNT_BASE + 6)
                .extras.getString(Notification.EXTRA_TITLE));
        // Not due again (next reminder within one period): memory comes next.
        manager.cancelAll();
        NotificationUtil.checkNotifyTools();
        assertEquals(1, nm.size());
        assertEquals("Memory 90% used", space(16).extras.getString(Notification.EXTRA_TITLE));

        // No cancel between these rounds, so size grows by one per round, proving that each round
        // adds exactly one notice.
        NotificationUtil.checkNotifyTools();
        assertEquals(2, nm.size());
        assertEquals("Large files take 600MB", space(18).extras.getString(Notification.EXTRA_TITLE));

        NotificationUtil.checkNotifyTools();
        assertEquals(3, nm.size());
        assertEquals("9 unused APK files", space(20).extras.getString(Notification.EXTRA_TITLE));

        NotificationUtil.checkNotifyTools();
        assertNotNull(space(21));
        // Every notice was posted within its interval: the next round posts nothing.
        manager.cancelAll();
        NotificationUtil.checkNotifyTools();
        assertEquals(0, nm.size());
        // Once the large-file interval (3 days) has passed it is due again.
        prefs.edit().putLong("notify_space_large_file_time", System.currentTimeMillis() - 3 * DAY).commit();
        NotificationUtil.checkNotifyTools();
        assertEquals(1, nm.size());
        assertNotNull(space(18));
    }

    @Test
    public void fileCountNoticeOnlyForPositiveCount() {
        // A count of 0 posts nothing; a positive count posts at ID_FILE_COUNT_BASE plus the given
        // key.
        NotificationUtil.refreshTencentNotification(app, 0, 7);
        assertEquals(0, nm.size());
        NotificationUtil.refreshTencentNotification(app, 3, 7);
        Notification n = nm.getNotification(CleanerNotifier.ID_FILE_COUNT_BASE + 7);
        assertEquals("3 files", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void alarmTimeIsTodayAtClockPlusPeriodOrZeroWhenClosed() {
        prefs.edit().putString("tencent_alarm_clock", "21:30").putInt("tencent_period_days", 3)
                .putString("qq_alarm_clock", "close").commit();
        setMemoryUsed(0);
        // Expected time: today at 21:30 plus the 3-day period; the "close" clock gives 0.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis() + 3 * DAY, NotificationUtil.getTencentAlarmTime(app));
        assertEquals(0, NotificationUtil.getQQAlarmTime(app));
        // A round reschedules both reminders as written: a closed clock stores 0.
        NotificationUtil.checkNotifyTools();
        // The check round must store exactly the values the getters return.
        assertEquals(c.getTimeInMillis() + 3 * DAY, prefs.getLong("tencent_alarm_time", -1));
        assertEquals(0, prefs.getLong("qq_alarm_time", -1));
    }
}
