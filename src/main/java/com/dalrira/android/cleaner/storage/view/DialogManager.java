/*
 * Process-wide singleton that keeps a reference to the last dialog it showed so dismiss can close
 * it later; show builds a fresh AlertDialog every time and overwrites that reference without
 * closing the previous dialog.
 */
package com.dalrira.android.cleaner.storage.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalrira.android.cleaner.storage.R;

/**
 * Holds the one confirmation dialog of the cleaner screens; callers dismiss the old one first.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private AlertDialog dialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** Closes the dialog held, if any. */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when it was not showing, so a second dismiss does nothing.
            dialog = null;
        }
    }

    /**
     * Shows a dialog with a title, an optional message, a body view and delete / cancel buttons.
     */
    public void show(Activity activity, String title, CharSequence message, View body,
                     DialogButtonListener positive, DialogButtonListener negative,
                     DialogInterface.OnDismissListener dismissListener,
                     boolean cancelable, boolean cancelOnTouchOutside) {
        // The positive button is always labelled delete and the negative one uses the platform
        // cancel text; both listeners are the wrapping type, so either button dismisses the dialog
        // before its action runs.
        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(body)
                .setPositiveButton(R.string.cleanui_delete, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .setCancelable(cancelable)
                .setOnDismissListener(dismissListener)
                .create();
        d.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The reference is taken before show, so dismiss can reach the dialog at once.
        dialog = d;
        d.show();
    }
}
