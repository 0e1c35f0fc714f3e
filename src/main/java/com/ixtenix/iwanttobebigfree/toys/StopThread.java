/*
 * Stops a player's track after sleeping for its delayMillis, so release can return before the stop
 * happens. An interrupted sleep stops the track early.
 */
package com.ixtenix.iwanttobebigfree.toys;

final class StopThread extends Thread {
    final AudioPlayer player;

    StopThread(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.delayMillis > 0L) {
            try {
                sleep(player.delayMillis);
            } catch (InterruptedException ex) {
            }
        }
        player.stopTrack();
    }
}
