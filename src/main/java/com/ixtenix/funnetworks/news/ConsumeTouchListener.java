/*
 * Consumes every touch on the dialog container by returning true, so those touches are not passed
 * on to other handlers.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ConsumeTouchListener implements OnTouchListener {
    final NewsDialogView owner;

    ConsumeTouchListener(NewsDialogView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
