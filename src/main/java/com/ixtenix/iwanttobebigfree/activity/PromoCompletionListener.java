/*
 * When a promo clip ends, stops it, advances the stored rotation index to the next clip and sets
 * the view up again, so clips play one after another.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.media.MediaPlayer;

final class PromoCompletionListener implements MediaPlayer.OnCompletionListener {

    final PromoVideo video;

    PromoCompletionListener(PromoVideo video) {
        this.video = video;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        video.stopVideo();
        video.setCurrentVideo();
        video.setupVideo();
    }
}
