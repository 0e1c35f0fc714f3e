/*
 * Decides, from two preference files, when to ask the user about push notifications and when to
 * renew GCM registration. createNotificationDialog builds the prompt, whose buttons and cancel
 * handler write the answer back to those files. renewRegistration re-registers at most once a week
 * while notifications are on. Both do nothing below Froyo or when no pnp value is stored.
 */
package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.PushDialogCallback;
import com.ixtenix.iwanttobebigfree.R;

public final class PushNotificationHelper {
    final Activity activity;

    public PushNotificationHelper(Activity activity) {
        this.activity = activity;
    }

    public final void renewRegistration() {
        // The notifications switch lives in the package's _preferences file, separate from the
        // prefs file that holds pnp and the timestamps.
        SharedPreferences settingsPrefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && settingsPrefs.getBoolean("notifications", false) &&
            activity.getSharedPreferences("prefs", 0).contains("pnp")) {
            long ts = System.currentTimeMillis();
            long renewalTS = activity.getSharedPreferences("prefs", 0).getLong("notificationsRegistrationTs", 0);
            // The first call only records a timestamp; later calls re-register once 7 days have
            // passed since it, and move the timestamp on.
            if (renewalTS > 0) {
                // INTERVAL_DAY * 7 is 604,800,000 ms, so a timestamp recorded 8 days ago triggers
                // a new registration and one from 6 days ago does nothing.
                if ((ts - renewalTS) >= AlarmManager.INTERVAL_DAY * 7) {
                    GCMRegistrar.register(activity, "android@mail.example");
                    activity.getSharedPreferences("prefs", 0).edit().putLong("notificationsRegistrationTs", ts).commit();
                }
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("notificationsRegistrationTs", System.currentTimeMillis());
                editor.commit();
            }
        }
    }

    public final Dialog createNotificationDialog(PushDialogCallback pushCallback) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        Dialog notificationsDialog = null;
        // The prompt is needed when the notifications setting was never stored, or when it is
        // false and the user was never asked; after a decline, askedNotifications is set, so it is
        // not shown again.
        boolean showNotificationsDialog = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO &&
            (!settingsPrefs.contains("notifications") || (!settingsPrefs.getBoolean("notifications", false) &&
            !activity.getSharedPreferences("prefs", 0).contains("askedNotifications"))) &&
            activity.getSharedPreferences("prefs", 0).contains("pnp"));
        if (showNotificationsDialog) {
            SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.notifications_dialog));
            builder.setTitle(activity.getString(R.string.notifications_dialog_title));
            builder.setPositiveButton(activity.getString(R.string.ok), new EnableNotificationsListener(this, settingsPrefs, prefs,
                pushCallback));
            builder.setNegativeButton(activity.getString(R.string.dont_allow), new DisableNotificationsListener(this, settingsPrefs, prefs,
                pushCallback));
            // With cancelable set to false, the back key does not dismiss the dialog, so the user
            // normally answers through one of the buttons.
            builder.setCancelable(false);
            builder.setOnCancelListener(new NotificationCancelListener(this, pushCallback));

            notificationsDialog = builder.create();
        }
        // Returns null when no prompt is needed, so callers must check before showing it.
        return notificationsDialog;
    }
}
