/*
 * Tests the single-list screens opened from the home, and holds the helpers the other fragment
 * tests import. Each test writes small files under the emulated external storage, opens
 * MainActivity with storage permissions through openHome() and picks an entry. It then polls with
 * waitUntil() until the screen's FileAdapter holds the expected paths in any order. Batch and
 * choice modes are driven by long presses, Back, refresh and a lifecycle cycle through the
 * controller that openHome stores on the instance.
 */
package com.dalrira.filebrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.adapter.ApkListCache;
import com.dalrira.filebrowser.adapter.FileAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The list screens opened from the home, on files made in the storage. */
@RunWith(RobolectricTestRunner.class)
public class BaseFileListFragmentTest {
    /**
     * Set by openHome; lifecycle tests use it to pause and resume the activity.
     */
    ActivityController<MainActivity> controller;

    /**
     * Writes 8 zero bytes, creating parent folders first, so the file exists and is not empty. An
     * existing file is overwritten, and the absolute path is returned for comparing with adapter
     * paths.
     */
    static String file(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[8]);
        }
        return f.getAbsolutePath();
    }

    /**
     * Each round idles the main looper so results posted back from background loads are delivered.
     * The final assert tests the condition once more, so a condition met only after the last round
     * still passes.
     */
    public static void waitUntil(BooleanSupplier cond) throws Exception {
        // Background loads may wait behind other tests' tasks: up to 20 s.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Takes the test instance so the controller is stored where lifecycle tests can reach it.
     */
    static MainActivity openHome(BaseFileListFragmentTest t) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        t.controller = Robolectric.buildActivity(MainActivity.class).setup();
        return t.controller.get();
    }

    /** The list the page view shows at child 0, or null when it shows none. */
    static FileAdapter adapterOf(View page) {
        // Only child 0 is checked, and it counts only when it is a ListView backed by a
        // FileAdapter. Anything else in that slot, or a null page, gives null.
        View v = page == null ? null : ((ViewGroup) page).getChildAt(0);
        return v instanceof ListView && ((ListView) v).getAdapter() instanceof FileAdapter
                ? (FileAdapter) ((ListView) v).getAdapter() : null;
    }

    /**
     * Sorts a copy, so the adapter's own list is never reordered.
     */
    static List<String> sorted(List<String> l) {
        ArrayList<String> s = new ArrayList<>(l);
        Collections.sort(s);
        return s;
    }

    /**
     * Order is ignored but duplicates count: a list holding a path twice does not match that path
     * given once.
     */
    static boolean shows(View page, String... paths) {
        FileAdapter a = adapterOf(page);
        return a != null && sorted(a.getAllPath()).equals(sorted(Arrays.asList(paths)));
    }

    /**
     * Calls the listener directly with no row view, so the list needn't be laid out; the position
     * doubles as the id.
     */
    static void longPress(View page, int position) {
        ListView list = (ListView) ((ViewGroup) page).getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void apkScreenShowsCacheThenTheApksOnStorage() throws Exception {
        String a = file("Download/a.apk"), b = file("x/y/b.apk");
        file("c.zip");
        file("d.mp4");
        // A cached entry that is not on the storage shows first; the finished load then replaces
        // it.
        ApkListCache.getInstance().put(R.drawable.sort_apk, new ArrayList<>(Arrays.asList("/old/cached.apk")));
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.apk);
        BaseFileListFragment f = (BaseFileListFragment) activity.getContentFragment();
        // The cached list shows before the load has delivered.
        assertTrue(shows(f.getView(), "/old/cached.apk"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_layout).getVisibility());
        // Only the two .apk files are listed, including the one nested two folders deep; the zip
        // and the mp4 are left out.
        waitUntil(() -> shows(f.getView(), a, b));
        // The screen's root is shown, though getView() is an inner view.
        assertEquals(1f, ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0).getAlpha(), 0f);
        // The finished load writes its list back into the cache under the same key.
        assertEquals(sorted(Arrays.asList(a, b)), sorted(ApkListCache.getInstance().getList(R.drawable.sort_apk)));
    }

    @Test
    public void rarScreenKeepsOnlyArchives() throws Exception {
        // The rar, the zip in a subfolder and the 7z are listed; the text file and the zip inside
        // a dot-folder are not.
        String a = file("a.rar"), b = file("docs/b.zip"), c = file("c.7z");
        file("d.txt");
        file(".hidden/e.zip");
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.rar);
        BaseFileListFragment f = (BaseFileListFragment) activity.getContentFragment();
        waitUntil(() -> shows(f.getView(), a, b, c));
    }

    @Test
    public void emptyStorageShowsNoRecordView() throws Exception {
        file("only.txt");
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.rar);
        View empty = activity.findViewById(R.id.no_record_layout);
        // With no archive at all, the empty view shows and the list layout is gone.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_layout).getVisibility());
    }

    @Test
    public void downloadListDeletesMarkedFileFromBatchBar() throws Exception {
        String dir = new File(file("Download/sub/in.txt")).getParent();
        String x = file("Download/x.txt"), y = file("Download/y.pdf");
        // The .nomedia file is not listed, and the Music file lies outside Download.
        file("Download/.nomedia");
        file("Music/z.mp3");
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.download);
        BaseFileListFragment f = (BaseFileListFragment) activity.getContentFragment();
        waitUntil(() -> adapterOf(f.getView()) != null);
        // Folders first, then files by name.
        assertEquals(Arrays.asList(dir, x, y), adapterOf(f.getView()).getAllPath());
        // Back after a long press on the folder row leaves the screen out of batch mode; the later
        // press on x.txt does enter it.
        longPress(f.getView(), 0);
        activity.onBackPressed();
        assertFalse(f.isBatchMode());
        longPress(f.getView(), 1);
        assertTrue(f.isBatchMode());
        BatchBottomBarFragment bar = (BatchBottomBarFragment) activity.getBottomBarFragment();
        // deleteChecked removes x.txt from disk at once; the list then reloads without it and
        // batch mode ends.
        bar.deleteChecked();
        assertFalse(new File(x).exists());
        waitUntil(() -> shows(f.getView(), dir, y) && !f.isBatchMode());
    }

    @Test
    public void videoChoiceModeKeptOnResumeLeftByBackAndRefresh() throws Exception {
        String v = file("DCIM/v.mp4"), m = file("Movies/m.mkv");
        file("Music/a.mp3");
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.video);
        VideoFragment f = (VideoFragment) activity.getContentFragment();
        waitUntil(() -> shows(f.getView(), v, m));
        longPress(f.getView(), 0);
        assertTrue(f.isChoiceMode());
        // A full pause-stop-start-resume cycle keeps choice mode on.
        controller.pause().stop().start().resume();
        assertTrue(f.isChoiceMode());
        activity.onBackPressed();
        assertFalse(f.isChoiceMode());
        assertTrue(activity.getContentFragment() == f);
        longPress(f.getView(), 1);
        // refresh() clears choice mode, so the next Back leaves the screen for home.
        f.refresh();
        assertFalse(f.isChoiceMode());
        activity.onBackPressed();
        assertTrue(activity.isHome());
    }

    @Test
    public void wechatScreenListsOnlyWechatFolders() throws Exception {
        // Files in both of these folders are listed, while other files in Download are not.
        String w = file("Tencent/MicroMsg/Download/w.doc"), p = file("Download/WeiXin/p.jpg");
        file("Download/other.doc");
        MainActivity activity = openHome(this);
        activity.openEntry(R.string.weixin_file);
        WechatFragment f = (WechatFragment) activity.getContentFragment();
        waitUntil(() -> shows(f.getView(), w, p));
        longPress(f.getView(), 0);
        activity.onBackPressed();
        assertFalse(f.isChoiceMode());
    }
}
