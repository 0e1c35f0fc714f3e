/*
 * Dialog button handler for accepting push notifications. It registers with GCM, turns the
 * notifications setting on, records that the user was asked, and then informs the optional
 * callback.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class EnableNotificationsListener implements DialogInterface.OnClickListener {
    final PushNotificationHelper helper;
    final SharedPreferences notificationsPrefs;
    final SharedPreferences prefs;
    final PushDialogCallback callback;

    EnableNotificationsListener(PushNotificationHelper helper, SharedPreferences notificationsPrefs, SharedPreferences prefs,
                                PushDialogCallback callback) {
        this.helper = helper;
        this.notificationsPrefs = notificationsPrefs;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int option) {
        GCMRegistrar.register(helper.activity, "android@mail.example");
        SharedPreferences.Editor editor = notificationsPrefs.edit();
        editor.putBoolean("notifications", true);
        // Both preference files are committed before the callback runs, so the callback sees the
        // updated values.
        editor.commit();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("askedNotifications", true);
        prefsEditor.commit();
        // With a null callback, only the registration and the preferences change.
        if (callback != null) {
            callback.onAccept();
        }
    }
}
