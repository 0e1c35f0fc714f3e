/*
 * Detects toys by playing a ping while recording three seconds of microphone audio, then analysing
 * the recording on an FftThread. One static slot, running, lets only one detection run at a time.
 * startDetection takes the slot; on failure it gives the slot back itself, otherwise FftThread
 * gives it back after handle. handle takes the average of two band levels over frames 60 to 119 as
 * a noise floor. For each of three toy windows spaced 20 frames apart after the ping, it checks
 * that a toy's two bands rise together, and passes the indices found to
 * SplashActivity.setToyCount.
 */
package com.ixtenix.iwanttobebigfree.toys;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class SignalDetector {

    /**
     * Either 0 or 1, changed only under the class monitor.
     */
    private static int running;

    /**
     * Capture start and ping-marker times in milliseconds. They are written on different threads
     * and read by FftThread after its latch opens.
     */
    static long startTimeMillis;
    static long playTimeMillis;

    private static boolean libraryLoaded;

    /**
     * Frames between toy windows; at 10 ms per frame, 20 frames are 200 ms.
     */
    private static final int RADIO_TOY_OFFSET = 20;
    private static final int RADIO_TOY_COUNT = 3;

    private static final int RADIO_TOY1_INDEX = 0;
    private static final int RADIO_TOY2_INDEX = 1;

    /**
     * Indices 1 and 3 are the second band of each toy's pair, since checkFrequency uses bands
     * toyIndex*2 and toyIndex*2+1.
     */
    private static final int SIGNAL_STRENGTH_INDEX_LEFT = 1;
    private static final int SIGNAL_STRENGTH_INDEX_RIGHT = 3;


    public SignalDetector() {
    }

    /**
     * Gives the detection slot back, for when the story is left while a detection still waits.
     */
    public final void reset() {
        releaseSlot();
    }

    static void handle(List<float[]> spectrum, int pingDelayMillis) {
        final float[] averageSignalStrength = new float[]{
                averageLevel(SIGNAL_STRENGTH_INDEX_LEFT, spectrum),
                averageLevel(SIGNAL_STRENGTH_INDEX_RIGHT, spectrum)};
        // The ping start delay in milliseconds becomes a frame offset. Frames are 10 ms, so
        // a delay of 150 gives frame 15.
        int pingFrame = pingDelayMillis / 10;
        final List<Integer> foundToys = new ArrayList<Integer>();
        // Even i use toy 1's bands 0 and 1, and odd i use toy 2's bands 2 and 3. With pingFrame
        // 15, i=2 checks bands 0 and 1 from frame 55.
        for (int i = 0; i < RADIO_TOY_COUNT; ++i) {
            boolean found;
            if (i % 2 == RADIO_TOY1_INDEX) {
                found = checkFrequency(RADIO_TOY1_INDEX, i * RADIO_TOY_OFFSET + pingFrame, averageSignalStrength[RADIO_TOY1_INDEX], spectrum);
            } else {
                found = checkFrequency(RADIO_TOY2_INDEX, i * RADIO_TOY_OFFSET + pingFrame, averageSignalStrength[RADIO_TOY2_INDEX], spectrum);
            }
            if (found) {
                foundToys.add(i);
            }
        }
        SplashActivity.setToyCount(foundToys);
    }

    /**
     * Succeeds only when no detection holds the slot.
     */
    private static synchronized boolean tryAcquire() {
        boolean acquired;
        if (SignalDetector.running > 0) {
            acquired = false;
        } else {
            ++SignalDetector.running;
            acquired = true;
        }
        return acquired;
    }

    /**
     * Never goes below zero, so an extra call, such as reset, does no harm.
     */
    static synchronized void releaseSlot() {
        if (SignalDetector.running > 0) {
            --SignalDetector.running;
        }
    }

    /**
     * Returns false when a detection is already running, when the recorder fails to initialize, or
     * when the native library fails to load. A true result means an FftThread has started and will
     * give the slot back.
     */
    public static boolean startDetection() {
        boolean started = true;

        if (!tryAcquire()) {
            started = false;
        } else {

            // A 264600-byte buffer holds 132300 16-bit samples, the whole three-second capture.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 264600);
            // If the recorder is not initialized, the method gives the slot back and returns
            // false, so a later call can try again.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                releaseSlot();
                started = false;
            } else {

                final CountDownLatch latch = new CountDownLatch(1);
                final ShortPlayer ping = ToyStore.getInstance().getSound(38);
                // The callback is set before the ping plays, so reaching the ping's marker opens
                // the latch.
                ping.setMarkerCallback(new PlayCallback(latch));
                record.startRecording();

                int filled = 0;
                // 132300 samples at 44100 Hz are three seconds; each read asks for a third, 44100
                // samples.
                short[] capture = new short[132300];
                short[] buffer = new short[capture.length / 3];
                int offset;
                while (true) {
                    offset = filled;
                    // the ping sound is started together with the first read
                    if (offset == 0) {
                        startTimeMillis = System.currentTimeMillis();
                        ToyStore.getInstance().stopAll();
                        ToyStore.getInstance().play(ping);
                    }
                    final int read = record.read(buffer, 0, buffer.length);
                    // A read of zero or less ends the capture early, and the rest of capture stays
                    // zero.
                    if (read <= 0) {
                        break;
                    }
                    // The last read is clipped so the capture never overflows. filled becomes the
                    // number of samples actually copied.
                    if (read + offset > capture.length) {
                        System.arraycopy(buffer, 0, capture, offset, capture.length - offset);
                        filled = capture.length - offset;
                    } else {
                        System.arraycopy(buffer, 0, capture, offset, read);
                        filled = read;
                    }
                    // For example, offset 88200 plus a read of 44100 reaches 132300, and the loop
                    // ends.
                    filled = offset + filled;
                    if (filled == capture.length) {
                        break;
                    }
                }
                record.release();

                // The library is loaded at most once per process; if loading fails, the slot is
                // given back.
                if (!SignalDetector.libraryLoaded) {
                    try {
                        System.loadLibrary(NetworkUtils.supportsHardFloat() ? "fftw3001" : "fftw3001_soft");
                        SignalDetector.libraryLoaded = true;
                    } catch (UnsatisfiedLinkError ignored) {
                        releaseSlot();
                        return false;
                    }
                }

                final Thread thread = new FftThread(latch, capture);
                synchronized (thread) {
                    thread.start();
                }
            }
        }

        return started;
    }


    // Returns the first frame from start on where 10 consecutive frames reach threshold,
    // or 0 if there is none or it lies more than 30 frames after start.
    private static int findPeak(List<float[]> buffer, int channel, int start, float threshold) {
        int frame = start;
        search:
        while (true) {
            // This bound keeps frame+9 inside the list.
            if (frame < buffer.size() - 10) {
                for (int i = 0; i < 10; i++) {
                    if (buffer.get(frame + i) == null || buffer.get(frame + i)[channel] < threshold) {
                        frame++;
                        continue search;
                    }
                }
            } else {
                // Falling past the end of the buffer gives 0, which the start+30 test below then
                // passes through.
                frame = 0;
            }
            // For example, with start 35, a run of frames 40 to 49 gives 40, while a first run at
            // 70 gives 0 because 70 exceeds 65.
            return frame > start + 30 ? 0 : frame;
        }
    }

    /**
     * Averages one band over frames 60 to 119, skipping null frames and infinite values; levels of
     * -40 and -20 average to -30. The list must hold at least 120 frames, and with nothing counted
     * the result is 0.
     */
    static float averageLevel(int channel, List<float[]> list) {
        int count = 0;
        float sum = 0.0f;
        for (int i = 60; i < 120; ++i) {
            final float[] array = list.get(i);
            if (array != null) {
                final float f = array[channel];
                if (!Float.isInfinite(f)) {
                    ++count;
                    sum += f;
                }
            }
        }
        if (count == 0) {
            return 0.0f;
        }
        return sum / count;
    }


    /**
     * A toy is detected when its two bands rise within 10 frames of each other, both searched from
     * 20 frames after start. The first band must reach a fixed -5, and the second must reach 30
     * above the noise average.
     */
    private static boolean checkFrequency(int toyIndex, int start, float averageSignalStrength, List<float[]> buffer) {
        boolean detected = false;

        int declaredFreqIndex = toyIndex * 2;
        int calculatedFreqIndex = declaredFreqIndex + 1;

        int onset1 = findPeak(buffer, declaredFreqIndex, start + 20, -5.0F);
        int onset2 = findPeak(buffer, calculatedFreqIndex, start + 20, averageSignalStrength + 30.0f);


        if (onset1 > 0 && onset2 > 0) {
            if (Math.abs(onset1 - onset2) < 10) {
                detected = true;
            } else {
                // The earlier band is searched again from the later onset. For example, onsets 50
                // and 65 search band one again from 65; a result of 66 is within 10 and counts as
                // detected.
                if (onset1 > onset2) {
                    onset2 = findPeak(buffer, declaredFreqIndex + 1, onset1, averageSignalStrength + 30.0f);
                } else {
                    onset1 = findPeak(buffer, declaredFreqIndex, onset2, -5.0F);
                }
                if (Math.abs(onset1 - onset2) < 10) {
                    detected = true;
                }
            }
        }
        return detected;
    }
}
