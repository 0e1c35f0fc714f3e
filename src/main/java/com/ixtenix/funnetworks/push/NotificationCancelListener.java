/*
 * Cancel handler for the notifications dialog; it only forwards the cancellation to the optional
 * callback and changes no preferences.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class NotificationCancelListener implements DialogInterface.OnCancelListener {
    final PushNotificationHelper helper;
    final PushDialogCallback callback;

    NotificationCancelListener(PushNotificationHelper helper, PushDialogCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With a null callback, cancelling does nothing.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
