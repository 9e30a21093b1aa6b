/*
 * Checks DirCatalog's folder rows. A folder whose path below the volume is a catalog key gets its
 * translated title, and its size view shows an item count. Another folder keeps the label passed
 * in, and a hidden folder gets no size. Title and count arrive later through the main looper, so
 * the tests poll with await before reading them. The last test pins down the key format that
 * FolderLoadTask.relativePath builds and that catalogTitles is looked up with.
 */
package com.dalrira.filebrowser.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.AsyncTask.FolderLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Issue 3 job 3: folder rows get a catalog title and their item count. */
@RunWith(RobolectricTestRunner.class)
public class DirCatalogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s in all, idling the main looper each round
     * so posted results land. On timeout it returns quietly, and the following assertEquals
     * reports the failure.
     */
    private void await(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 250 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void wellKnownFolderGetsTitleAndCount() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs makes both Movies and a directory named a.mp4, and b.mp4 is a plain file. The
        // expected "2 items" therefore counts entries of either kind.
        new File(movies, "a.mp4").mkdirs();
        new File(movies, "b.mp4").createNewFile();
        TextView title = new TextView(app);
        TextView size = new TextView(app);
        // The size view starts GONE, so the VISIBLE check right after the call shows that
        // updateFolderView turns it on at once, before the count is ready.
        size.setVisibility(View.GONE);
        DirCatalog.updateFolderView(app, title, size, movies);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The expected title is read from resources, so the check does not depend on the
        // translated text.
        String expected = app.getString(R.string.translated_catelog_mymovies);
        await(size, "2 items");
        assertEquals(expected, title.getText().toString());
        assertEquals("2 items", size.getText().toString());
    }

    @Test
    public void otherFolderKeepsLabelAndHiddenHasNoSize() throws Exception {
        File hidden = new File(Environment.getExternalStorageDirectory(), ".mine");
        hidden.mkdirs();
        TextView title = new TextView(app);
        TextView size = new TextView(app);
        // A new TextView is visible by default, so GONE proves the call hid the size view for this
        // dot-named folder.
        DirCatalog.updateFolderViewWithLabel(app, title, size, hidden, "My label");
        assertEquals(View.GONE, size.getVisibility());
        await(title, "My label");
        assertEquals("My label", title.getText().toString());
    }

    @Test
    public void catalogKeyIsPathBelowVolumeInLowerCase() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // The external storage directory prefix is dropped and the rest is lowercased, so
        // ".../Download" becomes "/download", the catalog key.
        assertEquals("/download", FolderLoadTask.relativePath(app, dir));
        assertEquals(Integer.valueOf(R.string.translated_catelog_downloads),
                DirCatalog.catalogTitles.get(FolderLoadTask.relativePath(app, dir)));
        // A path on no volume keeps its whole path, only lowercased.
        assertEquals("/elsewhere/download", FolderLoadTask.relativePath(app, new File("/elsewhere/Download")));
    }
}
