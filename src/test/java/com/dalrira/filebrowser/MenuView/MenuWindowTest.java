/*
 * Exercises MenuWindow, a panel added to a root layout, and the two MenuView icons that show its
 * open state, moving the looper clock 600 ms to pass each animation and the 500 ms guard. The
 * window ignores startAction within 500 ms of creation and while a show or dismiss runs. A shown
 * window adds itself to the root and marks the attached icon open; an outside touch dismisses it,
 * removes it and closes the icon. The second test checks that an icon's end while closed leaves it
 * able to open.
 */
package com.dalrira.filebrowser.MenuView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrira.filebrowser.util.ProgressDialogHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Instrumenting the menu package puts its System.currentTimeMillis() on the test clock.
@Config(instrumentedPackages = "com.dalrira.filebrowser.MenuView")
@RunWith(RobolectricTestRunner.class)
public class MenuWindowTest {

    private static void idle(int ms) {
        // idleFor moves the looper clock forward and runs what falls due, so 600 ms covers both an
        // animation and the 500 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void panelTogglesWithIconAtMostOnceIn500ms() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        MenuView icon = new MenuView(act);
        MenuWindow menu = new MenuWindow(act, root, MenuWindow.Mode.BOTTOM);
        menu.setTitle("Sort by");
        menu.setItemArray(new ArrayList<>(List.of("Name", "Size")), new ArrayList<>(List.of(true, false)));
        menu.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", null);
        // The second call only replaces the negative button's text; the panel still has one
        // buttons row.
        menu.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", null); // new text, same row
        menu.attachMenu(icon);
        final View[] pressed = new View[1];
        // Index 2 counts panel children: title at 0, Name at 1, Size at 2.
        menu.setChildOnPress(2, v -> pressed[0] = v);

        menu.startAction(); // within 500 ms of creation: ignored
        assertEquals(0, root.getChildCount());
        idle(600);
        menu.startAction();
        // A shown window is the root's first child.
        assertSame(menu, root.getChildAt(0));
        menu.startAction(); // while the show runs: ignored
        idle(600);
        assertTrue(menu.getIsShowed());
        assertTrue(icon.isOpen);
        MenuWindowView panel = (MenuWindowView) menu.getChildAt(0);
        assertEquals(4, panel.getChildCount()); // title, two items, buttons
        panel.getChildAt(2).performClick();
        assertSame(panel.getChildAt(2), pressed[0]);

        long now = SystemClock.uptimeMillis();
        // The down event starts the dismiss, so the startAction right after it is dropped.
        menu.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)); // outside
        menu.startAction(); // while the dismiss runs: ignored
        idle(600);
        assertFalse(menu.getIsShowed());
        assertFalse(icon.isOpen);
        assertEquals(0, root.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsOpenAfterAnEndWhileClosed() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        com.dalrira.android.widget.menuview.MenuView icon = new com.dalrira.android.widget.menuview.MenuView(act);
        Dialog busy = new Dialog(act);
        busy.show();
        // ProgressDialogHolder.dialog holds a showing dialog during end, then is cleared before
        // the icon is opened.
        ProgressDialogHolder.dialog = busy;
        icon.end(); // closed while busy: nothing to close
        busy.dismiss();
        ProgressDialogHolder.dialog = null;

        // After 600 ms the open animation has finished.
        icon.startAction(true);
        idle(600);
        // A 48 dp square: 14 dp in from the corner the three points have faded, while the centre
        // at 24 dp shows the arrow.
        Bitmap bitmap = Bitmap.createBitmap(icon.dpToPx(48), icon.dpToPx(48), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int corner = icon.dpToPx(14), center = icon.dpToPx(24);
        assertEquals(0, Color.alpha(bitmap.getPixel(corner, corner))); // the three points faded out
        assertNotEquals(0, Color.alpha(bitmap.getPixel(center, center))); // the arrow shows

        MenuView panelIcon = new MenuView(act);
        // The panel's own MenuView gets the same check: end while closed, then open after the
        // guard.
        panelIcon.end(); // closed: nothing to close
        idle(600);
        panelIcon.startAction();
        idle(600);
        assertTrue(panelIcon.isOpen);
    }
}
