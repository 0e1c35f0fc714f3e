/*
 * Plays the whole of a given sample array. isPlaying reports whether any play is still unreleased.
 * Once a marker position other than Integer.MIN_VALUE has been set, every release also starts
 * ToyStore's default sound.
 */
package com.ixtenix.iwanttobebigfree.toys;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShortPlayer extends AudioPlayer {
    private static final String className2 = ShortPlayer.class.getName();
    public static final Lock sharedLock;
    private int markerPosition;
    public int position;

    static {
        sharedLock = new ReentrantLock();
    }

    public ShortPlayer(short[] samples) {
        // Integer.MIN_VALUE means no marker position has been set.
        this.markerPosition = Integer.MIN_VALUE;
        this.length = samples.length;
        this.samples = samples;
    }

    public final synchronized boolean isPlaying() {
        return lockCount > 0;
    }

    @Override
    public final void release() {
        super.release();
        if (this.markerPosition != Integer.MIN_VALUE) {
            ToyStore.getInstance().play(ToyStore.defaultSound);
        }
    }

    public final void setMarkerPosition(int markerPosition) {
        this.markerPosition = markerPosition;
    }
}
