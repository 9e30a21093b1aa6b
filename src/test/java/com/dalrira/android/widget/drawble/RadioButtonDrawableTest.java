/*
 * Draws QkRadioButton and its RadioButtonDrawable with native graphics and reads pixel alpha to
 * check the mark: hidden when unchecked, scaled in by an animation when checked, and shown or
 * hidden at once by setCheckedImmediately. A second test draws the drawable alone with animation
 * off to check that growing its bounds still gives a full-size mark.
 */
package com.dalrira.android.widget.drawble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalrira.android.widget.QkRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioButtonDrawableTest {

    /** Alpha of the pixel at the middle of the mark, drawn through the button. */
    private static int markAlpha(QkRadioButton button, RadioButtonDrawable mark) {
        // The bitmap matches the laid-out button, so the mark's bounds are also bitmap
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        Rect b = mark.getBounds();
        // The centre of the bounds lies inside the mark whenever it is drawn, so 0 alpha means
        // nothing drawn there.
        return Color.alpha(bitmap.getPixel(b.centerX(), b.centerY()));
    }

    @Test
    public void checkedStateScalesTheMarkIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        QkRadioButton button = new QkRadioButton(activity, null);
        root.addView(button);
        activity.setContentView(root);
        // Idling lets layout run so the button has a size to draw.
        shadowOf(Looper.getMainLooper()).idle();
        RadioButtonDrawable mark = (RadioButtonDrawable) button.getButtonDrawable();
        assertEquals(0, markAlpha(button, mark));

        button.setChecked(true);
        // Checking starts the scale-in; 300 ms of looper time lets it finish.
        assertTrue(mark.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(mark.isRunning());
        assertNotEquals(0, markAlpha(button, mark));

        // The first show of a choice skips the animation.
        button.setCheckedImmediately(false);
        assertFalse(mark.isRunning());
        assertEquals(0, markAlpha(button, mark));
    }

    @Test
    public void markKeepsItsSizeWhenBoundsGrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioButtonDrawable mark = new RadioButtonDrawable(activity);
        mark.setAnimEnable(false);
        // With animation off the checked state applies at once.
        mark.setState(new int[]{android.R.attr.state_checked});
        int size = mark.getIntrinsicWidth();
        // Bounds go to 2 by 2, then to the intrinsic size; a drawn quarter point shows the mark
        // follows the final bounds, not the first.
        mark.setBounds(0, 0, 2, 2);
        mark.setBounds(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(bitmap));
        assertNotEquals(0, Color.alpha(bitmap.getPixel(size / 4, size / 4)));
    }
}
