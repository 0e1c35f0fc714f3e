/*
 * Forwards the dialog's OK button to the listener's onConfirm. With a null listener the click does
 * nothing beyond the dialog's own dismissal.
 */
package com.ixtenix.iwanttobebigfree.dialog;

import android.content.DialogInterface;

/**
 * dialog button onClick event
 */
final class OkClickListener implements DialogInterface.OnClickListener {

    final DialogActionListener callback;

    OkClickListener(DialogActionListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
