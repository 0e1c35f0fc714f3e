/*
 * Dialog button handler for declining push notifications. It unregisters from GCM, turns the
 * notifications setting off, records that the user was asked, and then informs the optional
 * callback.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class DisableNotificationsListener implements DialogInterface.OnClickListener {
    final PushNotificationHelper helper;
    final SharedPreferences notificationsPrefs;
    final SharedPreferences prefs;
    final PushDialogCallback callback;

    DisableNotificationsListener(PushNotificationHelper helper, SharedPreferences notificationsPrefs, SharedPreferences prefs,
                                 PushDialogCallback callback) {
        this.helper = helper;
        this.notificationsPrefs = notificationsPrefs;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int option) {
        GCMRegistrar.unregister(helper.activity);
        SharedPreferences.Editor editor = notificationsPrefs.edit();
        editor.putBoolean("notifications", false);
        // Both preference files are committed before the callback runs, so the callback sees the
        // updated values.
        editor.commit();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("askedNotifications", true);
        prefsEditor.commit();
        // With a null callback, only the registration and the preferences change.
        if (callback != null) {
            callback.onDecline();
        }
    }
}
