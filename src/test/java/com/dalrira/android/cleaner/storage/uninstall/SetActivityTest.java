/*
 * Opens SetActivity with or without an sp_select extra and works its interval picker dialog,
 * checking the label in date_select, which radio is checked and the interval StorageSettings
 * returns. The save runs on ExecutorUtils.EXECUTOR, so each read of the stored value first waits
 * on that executor. The rows radiolayout1..3 and radios radio1..3 stand for 3, 7 and 30 days, and
 * a pick both saves and closes the dialog.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.utils.ExecutorUtils;
import com.dalrira.android.cleaner.utils.StorageSettings;
import com.dalrira.android.widget.QkRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SetActivity start(Intent intent) {
        return Robolectric.buildActivity(SetActivity.class, intent).setup().get();
    }

    private Intent intent() {
        return new Intent(ctx, SetActivity.class);
    }

    private static String shown(SetActivity a) {
        return ((TextView) a.findViewById(R.id.date_select)).getText().toString();
    }

    private static AlertDialog openPicker(SetActivity a) {
        // Tapping the group_go row opens the picker; ShadowAlertDialog hands back the most
        // recently shown dialog.
        a.findViewById(R.id.group_go).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The interval stored once the save on the shared executor has run. */
    private int stored() throws Exception {
        // get() blocks until the empty task has run, so the read below happens after the executor
        // reaches it.
        ExecutorUtils.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        return StorageSettings.getTipDays(ctx);
    }

    @Test
    public void choosingThirtyShowsStoresAndSurvivesRestart() throws Exception {
        // sp_select gives the interval to show on start, here 7.
        SetActivity a = start(intent().putExtra("sp_select", 7));
        assertEquals("Clean reminder", a.getActionBar().getTitle().toString());
        assertEquals("7 days", shown(a));

        AlertDialog dialog = openPicker(a);
        assertTrue(dialog.isShowing());
        QkRadioButton seven = (QkRadioButton) dialog.findViewById(R.id.radio2);
        QkRadioButton thirty = (QkRadioButton) dialog.findViewById(R.id.radio3);
        assertTrue(seven.isChecked());
        // text3 labels the third radio, which the row test ties to 30 days.
        assertEquals("30 days", ((TextView) dialog.findViewById(R.id.text3)).getText().toString());

        // One tap checks thirty, unchecks seven and closes the dialog; the label and the stored
        // value follow.
        thirty.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(thirty.isChecked());
        assertFalse(seven.isChecked());
        assertEquals("30 days", shown(a));
        assertEquals(30, stored());

        // A restart with no extra shows the stored interval.
        SetActivity again = start(intent());
        // Without sp_select the activity falls back to the stored 30.
        assertEquals("30 days", shown(again));
        // The up arrow closes the screen.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachRowSavesItsInterval() throws Exception {
        SetActivity a = start(intent().putExtra("sp_select", 30));
        // Rows are tapped in order 3, 7, 30, each on a freshly opened dialog, each pick updating
        // both label and store.
        int[] rows = {R.id.radiolayout1, R.id.radiolayout2, R.id.radiolayout3};
        int[] days = {3, 7, 30};
        for (int i = 0; i < rows.length; i++) {
            AlertDialog dialog = openPicker(a);
            dialog.findViewById(rows[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(days[i] + " days", shown(a));
            assertEquals(days[i], stored());
        }
    }

    @Test
    public void backOrOutsideTapKeepsTheInterval() throws Exception {
        SetActivity a = start(intent().putExtra("sp_select", 7));
        AlertDialog dialog = openPicker(a);
        // A back key press dismisses the picker without saving.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // A tap outside cancels; the next open still works on the dialog shown.
        dialog = openPicker(a);
        dialog.cancel();
        // Dialog.cancel posts its cancel message, so the looper runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("7 days", shown(a));
        // Neither back nor cancel changed the stored 7.
        assertEquals(7, stored());

        dialog = openPicker(a);
        assertTrue(dialog.isShowing());
        // Tapping the radio itself, not its row, saves as well.
        dialog.findViewById(R.id.radio1).performClick();
        assertEquals("3 days", shown(a));
        assertEquals(3, stored());
    }
}
