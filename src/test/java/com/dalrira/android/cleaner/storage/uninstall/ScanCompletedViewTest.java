/*
 * Renders ScanCompletedView into a 200 px bitmap with native graphics and checks single pixels to
 * pin down the ring's open gap and the outer line colour picked by level. The mdpi qualifier sets
 * density 1, so dp sizes equal pixel sizes and the radii in the draw helper's note hold as given.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrira.android.cleaner.storage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class ScanCompletedViewTest {
    private static final int SIZE = 200;
    /**
     * C is the view centre, 100; pixel offsets from it are radii.
     */
    private static final int C = SIZE / 2;

    /** Draws a 200 px ring (radius 50, stroke 15: ring 50..65, outer line at 72.5). */
    private static Bitmap draw(Activity activity, int level, float progress) {
        ScanCompletedView view = new ScanCompletedView(activity, null);
        view.setLevel(level);
        view.setProgress(progress);
        // EXACTLY specs force 200 by 200 so the laid-out view matches the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsRingWithGapForProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = draw(activity, 1, 0.25f);
        // A quarter of the ring is left open at the bottom; the rest is the progress arc.
        assertEquals(0xFFE2EBF6, bitmap.getPixel(C, C + 57));
        assertNotEquals(0xFFE2EBF6, bitmap.getPixel(C, C - 57));
    }

    @Test
    public void levelPicksTheOuterLineColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] levels = {1, 2, 3, 0};
        int[] colours = {activity.getColor(R.color.qiku_clean_green_big),
                activity.getColor(R.color.qiku_clean_yellow_big),
                activity.getColor(R.color.qiku_clean_red_big), 0xFFFF8D77};
        for (int i = 0; i < levels.length; i++) {
            // x = C + 72 sits on the outer line at radius 72.5 to the right; level 0 gets
            // 0xFFFF8D77 rather than a resource colour.
            assertEquals("level " + levels[i], colours[i], draw(activity, levels[i], 0.5f).getPixel(C + 72, C));
        }
    }
}
