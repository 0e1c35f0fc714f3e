package com.ixtenix.iwanttobebigfree.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.funnetworks.ui.PushDialogCallback;

final class RateYesClickListener implements android.content.DialogInterface.OnClickListener {

    final PushDialogCallback callback;
    final Activity activity;

    RateYesClickListener(Activity activity, PushDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this app's store page through the market: scheme. startActivity throws if no
        // activity handles it, and then onAccept is not called.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);

        activity.startActivity(intent);

        if (callback != null) {
            // The callback may be null; the store page still opens.
            callback.onAccept();
        }
    }
}
