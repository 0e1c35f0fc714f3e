/*
 * Checks the native FFT routines through their native array wrappers. fft turns a sample buffer
 * into levels for four chosen bins per frame, and forward reports the loudest bin of one block
 * plus every bin's level. Each native array is created, filled with setitem, passed as cast() and
 * freed with delete() by hand.
 */
package com.ixtenix.fftw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class JFFTWTest {
    private static final int FRAMES = 10;
    /**
     * 4410 samples with a frame every 441 samples gives exactly 10 frames, so the out buffer holds
     * 10 * 4 = 40 levels.
     */
    private static final int N = FRAMES * 441;

    @BeforeClass
    public static void load() {
        // fft and forward are native, so the library must be loaded before any test touches
        // ShortArray or JFFTW.
        System.loadLibrary("fftw3001");
    }

    private static ShortArray samples(short[] values) {
        ShortArray s = new ShortArray(values.length);
        for (int i = 0; i < values.length; ++i) {
            s.setitem(i, values[i]);
        }
        return s;
    }

    private static short[] sine(int n, double cyclesPerSample) {
        short[] v = new short[n];
        for (int i = 0; i < n; ++i) {
            // Amplitude 8000 stays well inside the short range. A rate of 23/1024 cycles per
            // sample puts the tone exactly on bin 23 of a 1024-point transform.
            v[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * cyclesPerSample * i));
        }
        return v;
    }

    /** Runs fft the way FftThread does: 1024-point frames every 441 samples, bins 23, 93, 30, 86. */
    private static float[] bandLevels(short[] values) {
        FloatArray out = new FloatArray((values.length / 441) * 4);
        ShortArray window = new ShortArray(4);
        window.setitem(0, (short) 23);
        window.setitem(1, (short) 93);
        window.setitem(2, (short) 30);
        window.setitem(3, (short) 86);
        ShortArray s = samples(values);
        JFFTW.fft(s.cast(), values.length, 1024, 441, window.cast(), 4, out.cast());
        float[] levels = new float[(values.length / 441) * 4];
        for (int i = 0; i < levels.length; ++i) {
            levels[i] = out.getitem(i);
        }
        s.delete();
        window.delete();
        out.delete();
        return levels;
    }

    @Test
    public void fftGivesBandLevelsPerFrame() {
        // band0 is bin 23, where the tone sits, and band1 is bin 93. In every frame the tone must
        // read above 100 and at least 30 above bin 93.
        float[] tone = bandLevels(sine(N, 23.0 / 1024));
        for (int i = 0; i < FRAMES; ++i) {
            float band0 = tone[i * 4];
            float band1 = tone[i * 4 + 1];
            assertTrue("frame " + i + ": " + band0 + " vs " + band1, band0 > 100 && band0 - band1 > 30);
        }
        // All-zero input must give negative infinity for every level, not a clamped floor value.
        float[] silence = bandLevels(new short[N]);
        for (float level : silence) {
            assertEquals(Float.NEGATIVE_INFINITY, level, 0f);
        }
    }

    @Test
    public void forwardFindsLoudestBin() {
        ShortArray s = samples(sine(256, 10.0 / 256));
        ShortArray out = new ShortArray(1);
        // A 256-point real transform has 256 / 2 + 1 = 129 bins. d gets one level per bin and out
        // gets the index of the loudest.
        FloatArray d = new FloatArray(129);
        JFFTW.forward(s.cast(), 256, out.cast(), d.cast());
        // 10 cycles over 256 samples land exactly on bin 10, so its level must beat its neighbour,
        // bin 9, by more than 30.
        assertEquals(10, out.getitem(0));
        assertTrue(d.getitem(10) > d.getitem(9) + 30);
        s.delete();
        out.delete();
        d.delete();
    }
}
