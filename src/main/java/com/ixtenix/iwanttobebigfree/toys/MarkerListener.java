/*
 * Passes AudioTrack marker events back to the player. On the marker it runs the player's marker
 * callback, if one is set, and then releases the player. Periodic notifications are ignored.
 */
package com.ixtenix.iwanttobebigfree.toys;

import android.media.AudioTrack;

final class MarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final AudioPlayer player;

    MarkerListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onMarkerReached(final AudioTrack audioTrack) {
        if (this.player.markerCallback != null) {
            this.player.markerCallback.run();
        }
        // The callback runs before release, so a timestamp it takes comes before the track is
        // stopped.
        this.player.release();
    }

    @Override
    public final void onPeriodicNotification(final AudioTrack audioTrack) {
    }
}
