/*
 * Relays cancellation of the rate dialog to the callback's onCancel, and ignores the event when no
 * callback was given.
 */
package com.ixtenix.iwanttobebigfree.dialog;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class RateCancelListener implements DialogInterface.OnCancelListener  {

    final PushDialogCallback callback;

    RateCancelListener(PushDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
