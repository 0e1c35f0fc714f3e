/*
 * Handles the buy button in the promo video: it opens the current clip's buyUrl in a browser, sets
 * result code 3, stops playback and finishes PromoVideo.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PromoBuyClickListener implements View.OnClickListener {

    final PromoVideo video;

    PromoBuyClickListener(PromoVideo video) {
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(video.buyUrl));
        video.startActivity(browserIntent);
        video.setResult(3);
        video.stopVideo();
        video.finish();
    }
}
