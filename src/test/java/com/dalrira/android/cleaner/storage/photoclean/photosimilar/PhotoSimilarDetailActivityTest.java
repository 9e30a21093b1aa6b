/*
 * Robolectric tests for deleting photos from PhotoSimilarDetailActivity. Each test writes
 * identical PNG files, runs the SDK's similar-photo scan until it reports done, then opens the
 * activity on one file of the OTHER group. It taps delete, confirms, and waits for the title
 * counter to change or for the screen to finish. The counter reads position / count.
 */
package com.dalrira.android.cleaner.storage.photoclean.photosimilar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalrira.android.cleaner.storage.R;
import com.qihoo.cleandroid.sdk.MobileSmart;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoSimilarDetailActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Writes n copies of one photo; the SDK groups them and lists all but the first. */
    private File[] photos(int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/similar");
        dir.mkdirs();
        // One solid red 40 by 30 image is saved for every copy, so all files are alike.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            files[i] = new File(dir, "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        final IPhotoSimilar sdk = (IPhotoSimilar) MobileSmart.getInstance(ctx).queryInterface(IPhotoSimilar.class);
        sdk.startScan();
        // Waits for isScanFinished before the interface is destroyed and the files go back to the
        // test.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdk.isScanFinished();
            }
        });
        sdk.destroy();
        return files;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 polls 20 ms apart, about 5 seconds, idling the main looper each time so posted
        // work runs; the final call asserts, so a timeout fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static PhotoSimilarDetailActivity open(Context ctx, File photo) {
        Intent intent = new Intent(ctx, PhotoSimilarDetailActivity.class)
                .putExtra("show_type_list_view", IPhotoSimilar.EnumPhotoSimilarType.OTHER.ordinal())
                .putExtra("show_current_image_path", photo.getAbsolutePath());
        return Robolectric.buildActivity(PhotoSimilarDetailActivity.class, intent).setup().get();
    }

    private static String title(PhotoSimilarDetailActivity a) {
        return ((TextView) a.findViewById(R.id.photo_topbar_title)).getText().toString();
    }

    /** Taps delete in the bottom bar (past the double-tap window) and confirms. */
    private static void deleteShown(PhotoSimilarDetailActivity a, long waitMs) {
        // Advances the main looper clock by waitMs before the tap; the tests pass 1000 and 2000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        a.findViewById(R.id.photo_bottombar_delete).performClick();
        // The delete tap must open a confirmation dialog, and its positive button carries out the
        // delete.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deletingThePhotoShownRemovesItAndRefreshesTheCounter() throws Exception {
        final File[] files = photos(4);
        final PhotoSimilarDetailActivity a = open(ctx, files[2]);
        // Four copies list files 1 to 3, and files[2] is the second of these, so the title is 2 /
        // 3.
        assertEquals("2 / 3", title(a));

        deleteShown(a, 1000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the delete two photos remain and the position stays 2, so the title
                // becomes 2 / 2.
                return "2 / 2".equals(title(a));
            }
        });
        assertFalse(files[2].exists());
        // Only the shown file is removed, and the screen stays open.
        assertTrue(files[3].exists());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deletingTheLastPhotoClosesTheScreen() throws Exception {
        File[] files = photos(2);
        final PhotoSimilarDetailActivity a = open(ctx, files[1]);
        // Two copies leave one listed photo, files[1], so the title is 1 / 1. Deleting it leaves
        // nothing to show, so the activity finishes, while files[0], outside the list, stays.
        assertEquals("1 / 1", title(a));

        deleteShown(a, 2000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertFalse(files[1].exists());
        assertTrue(files[0].exists());
    }
}
