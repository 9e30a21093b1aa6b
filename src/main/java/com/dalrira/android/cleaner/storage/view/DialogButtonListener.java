/*
 * By the time the wrapped code runs, the dialog is already dismissed, and the code receives the
 * same dialog and the which value the platform passed.
 */
package com.dalrira.android.cleaner.storage.view;

import android.content.DialogInterface;

/**
 * Button listener of the dialogs shown by {@link DialogManager}: closes the dialog, then runs the
 * wrapped listener.
 */
public class DialogButtonListener implements DialogInterface.OnClickListener {
    private final DialogInterface.OnClickListener listener;

    public DialogButtonListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onClick(dialog, which);
    }
}
