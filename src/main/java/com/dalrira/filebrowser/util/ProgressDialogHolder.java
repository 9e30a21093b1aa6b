/*
 * Holds the progress dialog that the batch file operations share, in one public static field;
 * isShowing is false while none is set.
 */
package com.dalrira.filebrowser.util;

import android.app.Dialog;

/**
 * Holds the shared "operation in progress" dialog of the batch file operations.
 */
public class ProgressDialogHolder {
    public static Dialog dialog = null;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
