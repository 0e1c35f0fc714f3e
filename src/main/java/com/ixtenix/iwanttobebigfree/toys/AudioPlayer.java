/*
 * Plays a block of 16-bit mono samples by building a new static AudioTrack on each play call, with
 * optional loop points, a start position and a marker at the last written frame. One handler
 * thread, started when the class loads, delivers marker events to MarkerListener, which runs the
 * marker callback and then calls release. lockCount counts plays not yet released: play raises it
 * and release lowers it, both under the instance monitor. release stops the track at once, or,
 * when delayMillis is positive, on a StopThread after that delay.
 */
package com.ixtenix.iwanttobebigfree.toys;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AudioPlayer implements Cloneable {
    private static final String className = AudioPlayer.class.getName();
    /**
     * Shared by all players, so every marker event runs on the one background looper rather than
     * on the thread that called play.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;
    public int loopStart;
    /**
     * Number of samples written to the track; play clamps it to samples.length.
     */
    public int length;
    public short[] samples;
    public boolean looping = true;
    protected int sampleRate = 44100;
    private int retryCount = 10;
    private float leftVolume = 1.0F;
    private float rightVolume = 1.0F;
    public AudioTrack track = null;
    protected Runnable markerCallback;
    public Lock lock = new ReentrantLock();
    public Condition condition;
    protected int playbackOffset;
    /**
     * Frame to start playback from; it is applied only when positive.
     */
    protected int playbackHead;
    /**
     * Plays not yet matched by a release; read and written only inside synchronized (this).
     */
    int lockCount;
    /**
     * Zero or less disables looping; otherwise the loop runs from loopStart to this frame with no
     * loop limit.
     */
    public int loopEnd;
    /**
     * How long release waits before stopping the track; zero or less stops it at once.
     */
    long delayMillis;

    static {
        handlerThread = new HandlerThread("SoundHandlerThread");
        handlerThread.start();
        AudioPlayer.handler = new Handler(handlerThread.getLooper());
    }

    public AudioPlayer() {
        this.delayMillis = 0L;
        this.lockCount = 0;
        this.condition = lock.newCondition();
        this.playbackOffset = 0;
    }

    public final void setMarkerCallback(Runnable markerCallback) {
        this.markerCallback = markerCallback;
    }


    /**
     * The play is counted in lockCount before the track is built, so the write-error path below
     * must take that count back.
     */
    public final void play() {
        if (this.samples == null || this.length <= 0) {
            return;
        }
        synchronized (this) {
            ++this.lockCount;
            if (this.lockCount == 0) {
                return;
            }
        }
        // The clamp keeps the write within the array: a length of 5000 over 4000 samples writes
        // 4000.
        if (this.length > this.samples.length) {
            this.length = this.samples.length;
        }
        // The track is a static mono 16-bit track. Its buffer is length*4 bytes, twice the length
        // shorts that the write below supplies.
        final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, this.length * 4, AudioTrack.MODE_STATIC);
        final int n = t.write(this.samples, 0, this.length);
        // A bad-value or invalid-operation result releases the track and gives the play back.
        if (n == AudioTrack.ERROR_BAD_VALUE || n == AudioTrack.ERROR_INVALID_OPERATION) {
            t.release();
            synchronized (this) {
                --this.lockCount;
            }
            return;
        }
        // Integer.MAX_VALUE means "loop up to the last written frame"
        if (this.loopEnd == Integer.MAX_VALUE) {
            this.loopEnd = n;
        }
        if (this.loopEnd > 0) {
            t.setLoopPoints(this.loopStart, this.loopEnd, -1);
        }
        if (this.playbackHead > 0) {
            t.setPlaybackHeadPosition(this.playbackHead);
        }
        // The marker sits on the last written frame, so the listener fires when playback reaches
        // the end of the data.
        t.setNotificationMarkerPosition(n - 1);
        t.setPlaybackPositionUpdateListener(new MarkerListener(this), AudioPlayer.handler);
        // A track from an earlier play that was not released yet is stopped, not left looping.
        this.stopTrack();
        try {
            t.play();
        } catch (IllegalStateException ex) {
            t.release();
            throw new IllegalStateException("Uninitialised AudioTrack, sRate = " + this.sampleRate + ", atBufferSize = " + this.length * 2, ex);
        }
        // The track is stored only after it has started, so the stopTrack call above could act
        // only on the earlier track.
        this.track = t;
    }

    /**
     * Undoes one play. With lockCount already at 0 it does nothing, so a second release cannot
     * drive the count negative.
     */
    public void release() {
        synchronized (this) {
            if (this.lockCount == 0) {
                return;
            }
            --this.lockCount;
        }
        if (this.delayMillis <= 0L) {
            this.stopTrack();
        } else {
            // The stop runs on another thread so the caller, which may be the handler thread, is
            // not held up for delayMillis.
            new StopThread(this).start();
        }
    }

    /**
     * A track that is not initialized, or no track, leaves everything untouched.
     */
    void stopTrack() {
        if (this.track == null ||
                this.track.getState() != AudioTrack.STATE_INITIALIZED) {
            return;
        }
        // The track is flushed, stopped and then released; nulling the field makes any later
        // stopTrack return early.
        this.track.flush();
        this.track.stop();
        this.track.release();
        this.track = null;
    }

    @Override
    public final boolean equals(final Object o) {
        // Players are equal only when they share the same samples array object, whatever its
        // contents.
        return o instanceof AudioPlayer && ((AudioPlayer) o).samples == this.samples;
    }
}
