/*
 * Starts playback in PromoVideo's view as soon as the media player has prepared the clip that
 * setupVideo loaded.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.media.MediaPlayer;

final class PromoPreparedListener implements MediaPlayer.OnPreparedListener {

    final PromoVideo video;

    PromoPreparedListener(PromoVideo video) {
        this.video = video;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        video.videoView.start();
    }
}
