/*
 * Turns a tap on the dialog's cancel button into a call on the dialog's shared click listener, so
 * cancel goes through the same click handling as the other dialog controls.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;
import com.ixtenix.iwanttobebigfree.R;

final class CancelTouchListener extends TouchListenerBase {
    final NewsDialogView owner;
    final OnClickListener clickListener;

    CancelTouchListener(NewsDialogView newsView, OnClickListener clickListener) {
        this.owner = newsView;
        this.clickListener = clickListener;
    }

    @Override
    public final void onTap(View v, MotionEvent e) {
        super.onTap(v, e);

        // The cancel view is passed, looked up by its id, so the listener's id check takes its
        // cancel branch.
        clickListener.onClick(owner.activity.findViewById(R.id.ButtonNewsCancel));
    }
}
