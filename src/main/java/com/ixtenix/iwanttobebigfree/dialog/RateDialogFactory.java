/*
 * Builds the rate-this-app dialog under a limit kept in the "prefs" store: it is returned at most
 * three times and at least five days apart, and null otherwise, so callers must handle null. The
 * count and timestamp are written before the dialog is built, so every dialog returned counts as
 * shown whether or not it is displayed. Its buttons and cancel route to the PushDialogCallback
 * through the listener classes.
 */
package com.ixtenix.iwanttobebigfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ui.PushDialogCallback;
import com.ixtenix.iwanttobebigfree.R;

public final class RateDialogFactory {

    public static Dialog createRateDialog(Activity activity, PushDialogCallback actionListener) {

        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        int rateDialogDisplayedCount = prefs.getInt("rateDialogDisplayedCount", 0);
        long rateDialogLastDisplayedTimestamp = prefs.getLong("rateDialogLastDisplayedTimestamp", 0);
        long now = System.currentTimeMillis();
        long diffMillis = now - rateDialogLastDisplayedTimestamp;
        // 5 * 24 * 3600 * 1000 is 432,000,000 ms (five days), which still fits in an int. With no
        // stored timestamp the default 0 makes diffMillis the full current time, so the first call
        // passes. A count of 2 passes once more and stores 3, after which every call returns null.
        if (rateDialogDisplayedCount < 3 && diffMillis >= 5 * 24 * 3600 * 1000) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // The pre-increment stores the new count, so this showing already counts toward the
            // limit of three.
            prefsEditor.putInt("rateDialogDisplayedCount", ++rateDialogDisplayedCount);
            prefsEditor.putLong("rateDialogLastDisplayedTimestamp", System.currentTimeMillis());
            prefsEditor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(activity.getResources().getString(R.string.rate_title));
            builder.setMessage(activity.getResources().getString(R.string.rate_message));
            builder.setPositiveButton(activity.getResources().getString(R.string.rate_yes), new RateYesClickListener(activity, actionListener));
            builder.setNegativeButton(activity.getResources().getString(R.string.rate_no), new RateNoClickListener(actionListener));
            builder.setCancelable(false);
            builder.setOnCancelListener(new RateCancelListener(actionListener));

            return builder.create();
        } else {
            return null;
        }
    }
}
