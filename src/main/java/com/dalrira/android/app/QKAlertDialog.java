/*
 * Fluent builder for an AlertDialog subclass: the Builder records icon, title, view, cancel
 * behaviour and listeners, and create() applies them all to a new dialog. Nothing reaches a dialog
 * until create() runs.
 */
package com.dalrira.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert dialog of the app's own widgets, built by its {@link Builder}.
 */
public class QKAlertDialog extends AlertDialog {

    /**
     * Protected, so callers outside the package and its subclasses go through Builder.
     */
    protected QKAlertDialog(Context context) {
        super(context);
    }

    /**
     * Collects the dialog's parts; create() makes the dialog from them.
     */
    public static class Builder {
        /**
         * Used both to resolve title resources and to construct the dialog.
         */
        private final Context context;
        private int iconRes;
        private CharSequence title;
        private View view;
        /**
         * True unless changed, so a dialog built without setCancelable closes on back and on an
         * outside tap.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // The text is looked up here, so the builder holds the resolved text, not the resource
            // id.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public QKAlertDialog create() {
            // Every call makes a new dialog from the current fields, so one builder can produce
            // several dialogs.
            QKAlertDialog dialog = new QKAlertDialog(context);
            dialog.setIcon(iconRes);
            dialog.setTitle(title);
            dialog.setView(view);
            // A cancelable dialog also closes on a tap outside it.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnKeyListener(keyListener);
            return dialog;
        }
    }
}
