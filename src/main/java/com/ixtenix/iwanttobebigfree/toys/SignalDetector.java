package com.ixtenix.iwanttobebigfree.toys;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Plays a ping while recording the microphone, then looks for toy reply tones in the FFT band
 * levels. Only one detection can run at a time.
 */
public final class SignalDetector {

    private static int running;

    static long startTimeMillis;
    static long playTimeMillis;

    private static boolean libraryLoaded;

    private static final int RADIO_TOY_OFFSET = 20;
    private static final int RADIO_TOY_COUNT = 3;

    private static final int RADIO_TOY1_INDEX = 0;
    private static final int RADIO_TOY2_INDEX = 1;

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

    static void handle(List<float[]> spectrum, int pingCount) {
        final float[] averageSignalStrength = new float[]{
                averageLevel(SIGNAL_STRENGTH_INDEX_LEFT, spectrum),
                averageLevel(SIGNAL_STRENGTH_INDEX_RIGHT, spectrum)};
        // The ping start delay in milliseconds becomes a frame offset. Frames are 10 ms, so
        // pingCount 150 gives frame 15.
        int pingValue = pingCount / 10;
        final List<Integer> toyNum = new ArrayList<Integer>();
        // Each toy's search window starts 20 frames after the previous one. Even toys use band
        // pair 0/1 and odd toys use pair 2/3.
        for (int i = 0; i < RADIO_TOY_COUNT; ++i) {
            boolean b;
            if (i % 2 == RADIO_TOY1_INDEX) {
                b = checkFrequency(RADIO_TOY1_INDEX, i * RADIO_TOY_OFFSET + pingValue, averageSignalStrength[RADIO_TOY1_INDEX], spectrum);
            } else {
                b = checkFrequency(RADIO_TOY2_INDEX, i * RADIO_TOY_OFFSET + pingValue, averageSignalStrength[RADIO_TOY2_INDEX], spectrum);
            }
            if (b) {
                toyNum.add(i);
            }
        }
        SplashActivity.setToyCount(toyNum);
    }

    /**
     * This is a single slot. FftThread or a failed library load gives it back through releaseSlot.
     */
    private static synchronized boolean tryAcquire() {
        boolean b;
        if (SignalDetector.running > 0) {
            b = false;
        } else {
            ++SignalDetector.running;
            b = true;
        }
        return b;
    }

    static synchronized void releaseSlot() {
        if (SignalDetector.running > 0) {
            --SignalDetector.running;
        }
    }

    public static boolean startDetection() {
        boolean b = true;

        if (!tryAcquire()) {
            b = false;
        } else {

            // The recorder buffer of 264600 bytes equals 132300 shorts, which is 3 s of mono audio
            // at 44.1 kHz.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 264600);
            // If the recorder is not initialized, the method gives the slot back and returns
            // false, so a later call can try again.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                releaseSlot();
                b = false;
            } else {

                final CountDownLatch latch = new CountDownLatch(1);
                final ShortPlayer s = ToyStore.getInstance().getSound(38);
                s.setMarkerCallback(new PlayCallback(latch));
                record.startRecording();

                int r = 0;
                // The capture is 3 s. It is filled in reads of one second each.
                short[] s1 = new short[132300];
                short[] buffer = new short[s1.length / 3];
                int r1;
                while (true) {
                    r1 = r;
                    // the ping sound is started together with the first read
                    if (r1 == 0) {
                        startTimeMillis = System.currentTimeMillis();
                        ToyStore.getInstance().stopAll();
                        ToyStore.getInstance().play(s);
                    }
                    final int read = record.read(buffer, 0, buffer.length);
                    // A zero or error read stops early. The rest of the capture stays zero, and
                    // analysis still goes ahead.
                    if (read <= 0) {
                        break;
                    }
                    // The last read is clipped so the capture never overflows. r becomes the
                    // number of samples actually copied.
                    if (read + r1 > s1.length) {
                        System.arraycopy(buffer, 0, s1, r1, s1.length - r1);
                        r = s1.length - r1;
                    } else {
                        System.arraycopy(buffer, 0, s1, r1, read);
                        r = read;
                    }
                    r = r1 + r;
                    if (r == s1.length) {
                        break;
                    }
                }
                record.release();

                if (!SignalDetector.libraryLoaded) {
                    try {
                        // The library is chosen by float ABI and loaded only once per process.
                        System.loadLibrary(NetworkUtils.supportsHardFloat() ? "fftw3001" : "fftw3001_soft");
                        SignalDetector.libraryLoaded = true;
                    } catch (UnsatisfiedLinkError ignored) {
                        releaseSlot();
                        return false;
                    }
                }

                // Analysis waits on the latch, which opens when the ping's marker fires.
                final Thread thread = new FftThread(latch, s1);
                synchronized (thread) {
                    thread.start();
                }
            }
        }

        return b;
    }


    // Returns the first frame from byh on where 10 consecutive frames reach thmin,
    // or 0 if there is none or it lies more than 30 frames after byh.
    private static int findPeak(List<float[]> buffer, int channel, int byh, float thmin) {
        int n2 = byh;
        search:
        while (true) {
            if (n2 < buffer.size() - 10) {
                for (int i = 0; i < 10; i++) {
                    if (buffer.get(n2 + i) == null || buffer.get(n2 + i)[channel] < thmin) {
                        n2++;
                        continue search;
                    }
                }
            } else {
                // Falling past the end of the buffer gives 0, which the byh+30 test below then
                // passes through.
                n2 = 0;
            }
            return n2 > byh + 30 ? 0 : n2;
        }
    }

    /**
     * The baseline is taken over frames 60..119, which is 0.6 to 1.2 s. Infinite values are
     * skipped, and if none are usable the result is 0.
     */
    static float averageLevel(int channel, List<float[]> list) {
        int n = 0;
        float n2 = 0.0f;
        for (int i = 60; i < 120; ++i) {
            // Requires at least 120 frames, or list.get throws.
            final float[] array = list.get(i);
            if (array != null) {
                final float f = array[channel];
                if (!Float.isInfinite(f)) {
                    ++n;
                    n2 += f;
                }
            }
        }
        if (n == 0) {
            return 0.0f;
        }
        return n2 / n;
    }


    /**
     * A toy is detected when onsets in both of its bands line up within 10 frames. The second band
     * must rise 30 above the baseline.
     */
    private static boolean checkFrequency(int toyIndex, int byh, float averageSignalStrength, List<float[]> buffer) {
        boolean b = false;

        int declaredFreqIndex = toyIndex * 2;
        int calculatedFreqIndex = declaredFreqIndex + 1;

        int pupil1 = findPeak(buffer, declaredFreqIndex, byh + 20, -5.0F);
        int pupil2 = findPeak(buffer, calculatedFreqIndex, byh + 20, averageSignalStrength + 30.0f);


        if (pupil1 > 0 && pupil2 > 0) {
            if (Math.abs(pupil1 - pupil2) < 10) {
                b = true;
            } else {
                if (pupil1 > pupil2) {
                    pupil2 = findPeak(buffer, declaredFreqIndex + 1, pupil1, averageSignalStrength + 30.0f);
                } else {
                    pupil1 = findPeak(buffer, declaredFreqIndex, pupil2, -5.0F);
                }
                if (Math.abs(pupil1 - pupil2) < 10) {
                    b = true;
                }
            }
        }
        return b;
    }
}
