/*
 * Maps the rate dialog's negative button to the callback's onDecline, and does nothing more when
 * the callback is null.
 */
package com.ixtenix.iwanttobebigfree.dialog;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class RateNoClickListener implements DialogInterface.OnClickListener {

    final PushDialogCallback callback;

    RateNoClickListener(PushDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onDecline();
        }
    }
}
