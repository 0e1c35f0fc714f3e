package com.ixtenix.iwanttobebigfree.dialog;

import android.content.DialogInterface;

/**
 * special cancel event, for example when pressing the android back button
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * May be null; onCancel then reports nothing.
     */
    final DialogActionListener callback;

    DialogCancelListener(DialogActionListener callback) {
        this.callback = callback;
    }

    /**
     * Runs when the dialog is dismissed without a button, such as by the back button, and not when
     * OK is clicked.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
