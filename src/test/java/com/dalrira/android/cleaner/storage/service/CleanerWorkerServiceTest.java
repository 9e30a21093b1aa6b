/*
 * Drives CleanerWorkerService under Robolectric by starting it with an action intent, then polling
 * the main looper until the service broadcasts a "complete" event for that action. Test files are
 * written under the emulated external storage root. Results are checked three ways: the "found:"
 * events in the broadcasts, the CleanEvent rows stored per numeric type, and side effects such as
 * deleted files, saved prefs and the next scheduled alarm. The shadow application keeps every
 * broadcast sent, so an await for an action that already finished returns at once. Each clean test
 * runs a scan first so the clean has found files to act on.
 */
package com.dalrira.android.cleaner.storage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.storage.data.EntityStoreProvider;
import com.dalrira.android.cleaner.storage.model.CleanEvent;
import com.dalrira.android.cleaner.storage.utils.DateUtils;
import com.dalrira.android.cleaner.utils.AppPrefs;
import com.qihoo.sdk.report.QHStatAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CleanerWorkerServiceTest {
    /**
     * Prefix shared by every action the service is started with and every broadcast it sends;
     * start and await append the bare action name.
     */
    private static final String P = "com.dalrira.android.cleaner.intent.";
    private static final int MB = 1024 * 1024;
    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // A limit of 1 makes files of 1 MB and over count as large, as largeFile_limitIsInclusive
        // pins down: a 1 MB file is found and one byte less is not.
        AppPrefs.getInstance(app).setLargeFileLimit(1);
    }

    /**
     * Writes size zero bytes at path under the storage root, creating parent folders first, so
     * size alone sets the file's length.
     */
    private File file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Writes a black PNG w pixels wide and 3 high; two calls with the same w give files of equal
     * size and content, while a different w changes both.
     */
    private File photo(String path, int w) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, 3, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private ServiceController<CleanerWorkerService> start(Intent intent) {
        // Builds the service with the intent, then runs onCreate and onStartCommand with flags 0
        // and start id 1; the outcome is observed only through broadcasts, rows and files.
        return Robolectric.buildService(CleanerWorkerService.class, intent).create().startCommand(0, 1);
    }

    private ServiceController<CleanerWorkerService> start(String action) {
        return start(new Intent(P + action));
    }

    /** Runs the main looper until the action's "complete" broadcast; returns its events. */
    private List<Intent> await(String action) throws Exception {
        // The deadline is 20 seconds; each pass idles the main looper so posted work runs, then
        // rescans every broadcast sent so far.
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> got = new ArrayList<>();
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                // Only broadcasts whose action is the prefix plus this name count, so other
                // categories' events never end the wait.
                if ((P + action).equals(i.getAction())) got.add(i);
            }
            // Done once the last matching event is "complete"; earlier events such as "found:..."
            // stay in the returned list in send order.
            if (!got.isEmpty() && "complete".equals(got.get(got.size() - 1).getStringExtra("event"))) return got;
            Thread.sleep(20);
        }
        fail("no complete for " + action);
        return null;
    }

    /** Runs the main looper until the service stopped itself after its full scan. */
    private void awaitStop(ServiceController<CleanerWorkerService> c) throws Exception {
        // Polls up to 1000 times at 20 ms, about 20 seconds, before the final assert fails on a
        // service that never called stopSelf.
        for (int i = 0; i < 1000 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    /**
     * Pulls the "event" extra from each intent, keeping order, so tests can check a "found:" path
     * by membership or by position.
     */
    private static List<String> events(List<Intent> intents) {
        List<String> list = new ArrayList<>();
        for (Intent i : intents) list.add(i.getStringExtra("event"));
        return list;
    }

    /**
     * Reads the stored CleanEvent rows of one numeric type from the shared data store; the tests
     * check get(0), the first row returned.
     */
    private List<CleanEvent> rows(int type) {
        return EntityStoreProvider.getInstance().getDataStore(app).select(CleanEvent.class)
                .where(CleanEvent.TYPE.eq(type)).get().toList();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // The next alarm the shadow AlarmManager holds; its operation and trigger time show what
        // the service scheduled before stopping.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void scanAll_broadcastsEachCategory_storesRows_armsAlarm_stops() throws Exception {
        Action.enable();
        // At 2 MB this is the only file at or over the 1 MB limit, so the type 2 total checked
        // below is exactly 2 MB.
        File big = file("Movies/big.mp4", 2 * MB);
        file("Download/app.apk", 10);
        // Both PNGs of width 4 are identical; the scan reports b.png, the second, and the type 6
        // row counts one file.
        photo("DCIM/a.png", 4);
        File copy = photo("DCIM/b.png", 4);
        // No package com.gone.app is installed, so its data folder is reported by the redundancy
        // scan.
        file("Android/data/com.gone.app/x.dat", 5);
        ServiceController<CleanerWorkerService> c = start("SCAN_ALL");
        // The system refuses a foreground notice without a small icon.
        assertNotNull(shadowOf(c.get()).getLastForegroundNotification().getSmallIcon());
        List<Intent> finish = await("SCAN_FINSISH");
        awaitStop(c);

        // The first finish broadcast already being complete means that action sends no earlier
        // events.
        assertEquals("complete", finish.get(0).getStringExtra("event"));
        // The category broadcasts are kept from the full scan, so these awaits return without
        // running the service again.
        assertTrue(events(await("LARGE_FILE")).contains("found:" + big.getAbsolutePath()));
        assertTrue(events(await("PHOTO")).contains("found:" + copy.getAbsolutePath()));
        assertTrue(events(await("REDUNDANCY")).contains("found:" + new File(root, "Android/data/com.gone.app")));
        await("STORAGE");
        await("QUICK_CACHE");
        // Type 2 holds the large-file byte total, type 4 an extra of "1" for the one apk, and type
        // 6 the count of photo copies.
        assertEquals(2L * MB, rows(2).get(0).getTotalLength());
        assertEquals("1", rows(4).get(0).getExtra());
        assertEquals(1, rows(6).get(0).getFileCount());
        // Type 9 keeps a free-space percentage in its file count field, so it must lie in 0..100.
        int free = rows(9).get(0).getFileCount();
        assertTrue(free >= 0 && free <= 100);
        // The armed alarm fires SCAN_BY_ALARM, the action the nightly test also starts directly.
        assertEquals(P + "SCAN_BY_ALARM", shadowOf(alarm().operation).getSavedIntent().getAction());
        // The start action shows up in QHStatAgent's records.
        assertTrue(QHStatAgent.getRecords().toString().contains(P + "SCAN_ALL"));
    }

    @Test
    public void largeFile_limitIsInclusive() throws Exception {
        // Exactly 1 MB meets the limit and one byte less misses it, so the stored total counts
        // only the edge file.
        File edge = file("a/edge.bin", MB);
        File under = file("a/under.bin", MB - 1);
        List<String> ev = events(await2("LARGE_FILE"));
        assertTrue(ev.contains("found:" + edge.getAbsolutePath()));
        assertFalse(ev.contains("found:" + under.getAbsolutePath()));
        assertEquals(MB, rows(2).get(0).getTotalLength());
    }

    /**
     * Starts a fresh service for one action and waits for that action's complete event.
     */
    private List<Intent> await2(String action) throws Exception {
        start(action);
        return await(action);
    }

    @Test
    public void apk_findsApkFiles() throws Exception {
        // The upper-case .APK extension is still matched, while the .txt file is not.
        File apk = file("Download/x.APK", 3);
        file("Download/x.txt", 3);
        List<String> ev = events(await2("APK"));
        // Three events, with the single found event at index 1, between the first one and the
        // closing complete.
        assertEquals(3, ev.size());
        assertEquals("found:" + apk.getAbsolutePath(), ev.get(1));
    }

    @Test
    public void storage_reportsVolume_andStoresFreePercent() throws Exception {
        List<String> ev = events(await2("STORAGE"));
        // The found event starts with the root path and a space; the rest of the line isn't
        // checked.
        assertTrue(ev.get(1).startsWith("found:" + root.getAbsolutePath() + " "));
        long free = root.getFreeSpace(), total = root.getTotalSpace();
        // The percent is free * 100 / total truncated; with 30 of 64 GB free that gives 46. The
        // delta of 1 absorbs free space changing between the service's read and this one.
        assertEquals((int) (free * 100 / total), rows(9).get(0).getFileCount(), 1);
    }

    @Test
    public void redundancy_findsOnlyFoldersOfUninstalledApps() throws Exception {
        // Registering com.kept.app as installed keeps its Android/data folder out of the results.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kept.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        file("Android/data/com.kept.app/k.dat", 4);
        // An obb folder counts just as a data folder does; the event names the package folder, not
        // the file inside it.
        file("Android/obb/com.gone.app/g.obb", 4);
        List<String> ev = events(await2("REDUNDANCY"));
        assertEquals(3, ev.size());
        assertEquals("found:" + new File(root, "Android/obb/com.gone.app"), ev.get(1));
    }

    @Test
    public void photo_groupsSameSizeAndContent_thenCleanDeletesTheCopy() throws Exception {
        // 1.png and 2.png are the same 5 px image, 3.png is 6 px wide and so differs in size; only
        // the later of the pair is reported.
        File first = photo("P/1.png", 5);
        File copy = photo("P/2.png", 5);
        photo("P/3.png", 6);
        List<String> ev = events(await2("PHOTO"));
        assertEquals(3, ev.size());
        assertEquals("found:" + copy.getAbsolutePath(), ev.get(1));
        assertEquals(1, rows(6).get(0).getFileCount());

        // clean_type 6 deletes the copies the photo scan found, keeps the first of the pair and
        // drops the stored count to 0.
        start(new Intent(P + "CLEAN").putExtra("clean_type", 6));
        await("CLEAN");
        assertFalse(copy.exists());
        assertTrue(first.exists());
        assertEquals(0, rows(6).get(0).getFileCount());
    }

    @Test
    public void clean_deletesExactlyTheFoundFiles() throws Exception {
        File apk = file("D/one.apk", 100);
        File other = file("D/one.zip", 100);
        await2("APK");
        // Created after the scan, so the clean doesn't know it and must leave it; the clean size
        // is just the 100 bytes of one.apk.
        File later = file("D/two.apk", 50);
        start(new Intent(P + "CLEAN").putExtra("clean_type", 4));
        List<Intent> clean = await("CLEAN");
        // clean_size is read from the last CLEAN broadcast, the complete event; the default -1
        // would show the extra is missing.
        assertEquals(100L, clean.get(clean.size() - 1).getLongExtra("clean_size", -1));
        assertFalse(apk.exists());
        assertTrue(other.exists());
        assertTrue(later.exists());
        assertEquals("0", rows(4).get(0).getExtra());
    }

    @Test
    public void clean_ofTypeNotEnabled_deletesNothing() throws Exception {
        File apk = file("D/one.apk", 100);
        await2("APK");
        // Only the apk scan ran, so a clean of type 5 has nothing found to delete and reports 0
        // bytes.
        start(new Intent(P + "CLEAN").putExtra("clean_type", 5));
        List<Intent> clean = await("CLEAN");
        assertEquals(0L, clean.get(clean.size() - 1).getLongExtra("clean_size", -1));
        assertTrue(apk.exists());
    }

    @Test
    public void quickCache_savesSize_andQuickClean_freesIt() throws Exception {
        // The cache file sits under this app's own package folder in Android/data, which the quick
        // scan measures.
        File cache = file("Android/data/" + app.getPackageName() + "/cache/c.bin", 700);
        await2("QUICK_CACHE");
        // At least 700, since the scan may count other cache files too; the type 3 row names the
        // package in its extra.
        assertTrue(AppPrefs.getInstance(app).getQuickCacheSize() >= 700);
        CleanEvent row = rows(3).get(0);
        assertEquals(app.getPackageName(), row.getExtra());
        assertTrue(row.getTotalLength() >= 700);

        // QUICK_CLEAN_CACHE frees at least the measured 700 bytes and removes the cache file.
        List<Intent> clean = await2("QUICK_CLEAN_CACHE");
        assertTrue(clean.get(clean.size() - 1).getLongExtra("clean_size", -1) >= 700);
        assertFalse(cache.exists());
    }

    @Test
    public void nightlyAlarm_isTodayWhenAhead_elseTomorrow() throws Exception {
        // Taken before both scans, so each expected trigger time builds on today's date.
        String today = DateUtils.formatNow("yyyy-MM-dd");
        // 23:59 is still ahead of now, so the alarm is set for today.
        AppPrefs.getInstance(app).setNightlyTime("23:59");
        // Both SCAN_ALL_BY_USER and SCAN_BY_ALARM arm the nightly alarm before the service stops
        // itself.
        awaitStop(start("SCAN_ALL_BY_USER"));
        assertEquals(DateUtils.parseMillis(today + " 23:59", "yyyy-MM-dd HH:mm"), alarm().triggerAtTime);
        // 00:00 has already passed today, so the trigger moves one INTERVAL_DAY ahead.
        AppPrefs.getInstance(app).setNightlyTime("00:00");
        awaitStop(start("SCAN_BY_ALARM"));
        assertEquals(DateUtils.parseMillis(today + " 00:00", "yyyy-MM-dd HH:mm") + AlarmManager.INTERVAL_DAY,
                alarm().triggerAtTime);
    }
}
