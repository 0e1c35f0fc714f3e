package com.ixtenix.iwanttobebigfree.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class RateYesClickListener implements DialogInterface.OnClickListener {

    final PushDialogCallback callback;
    final Activity activity;

    RateYesClickListener(Activity activity, PushDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this app's store page through the market: scheme. With no activity to handle it
        // nothing opens, and onAccept is still called.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

        if (callback != null) {
            // The callback may be null; the store page still opens.
            callback.onAccept();
        }
    }
}
