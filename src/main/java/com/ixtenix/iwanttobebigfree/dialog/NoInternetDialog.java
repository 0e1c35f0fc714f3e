package com.ixtenix.iwanttobebigfree.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.iwanttobebigfree.R;

/**
 * NoInternetDialog.
 */
public final class NoInternetDialog {

    /**
     * Creates no internet dialog.
     * 
     * @param appContext Application context
     * @param actionListener Dialog events callback
     * 
     * @return No internet dialog
     */
    public static Dialog createNoInternetDialog(Context appContext,
            DialogActionListener actionListener) {

        // The dialog is built on the given context, and both its button and its cancel path report
        // to the same actionListener, which may be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setMessage(R.string.no_internet_connection);
        builder.setNeutralButton(R.string.ok, new OkClickListener(actionListener));
        builder.setOnCancelListener(new DialogCancelListener(actionListener));

        return builder.create();
    }
}
