/*
 * Closes the promo video on a tap of the close control: it sets RESULT_OK, which is the same
 * result the back key gives, then stops playback and finishes PromoVideo.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;

final class PromoCloseTouchListener extends TouchListenerBase {

    final PromoVideo video;

    PromoCloseTouchListener(PromoVideo video) {
        this.video = video;
    }

    @Override
    public final void onTap(View view, MotionEvent event) {
        super.onTap(view, event);
        video.setResult(Activity.RESULT_OK);
        video.stopVideo();
        video.finish();
    }
}
