/*
 * Turns one captured block of 16-bit samples into per-frame band levels and passes them to
 * SignalDetector.handle. It first waits on the latch, which PlayCallback counts down when the ping
 * reaches its marker, so playTimeMillis is set before the ping delay is computed. The samples are
 * copied into native arrays, transformed by JFFTW.fft, and unpacked into one float[4] per 441
 * samples. The native arrays are then deleted, and the detection slot is released once handle
 * returns.
 */
package com.ixtenix.iwanttobebigfree.toys;

import com.ixtenix.fftw3.FloatArray;
import com.ixtenix.fftw3.JFFTW;
import com.ixtenix.fftw3.ShortArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class FftThread extends Thread {
    final CountDownLatch latch;
    final short[] samples;

    FftThread(CountDownLatch latch, short[] samples) {
        this.latch = latch;
        this.samples = samples;
    }

    @Override
    public final void run() {
        try {
            // If the thread is interrupted, it continues anyway, and pingDelayMillis may then be
            // stale or negative.
            this.latch.await();
        } catch (InterruptedException ignored) {
        }
        // Time from the start of capture to the ping's marker, taken from the two timestamps
        // SignalDetector holds.
        final int pingDelayMillis = (int) (SignalDetector.playTimeMillis - SignalDetector.startTimeMillis);
        List<float[]> list = new ArrayList<float[]>();
        // Four floats per 441-sample frame: a 132300-sample capture gives 300 frames and 1200
        // floats. Integer division drops any trailing partial frame.
        FloatArray out = new FloatArray((this.samples.length / 441) * 4);
        ShortArray window = new ShortArray(4);
        window.setitem(0, (short) 23);
        window.setitem(1, (short) 93);
        window.setitem(2, (short) 30);
        window.setitem(3, (short) 86);
        // The capture is copied element by element into native memory for the transform.
        ShortArray input = new ShortArray(this.samples.length);
        for (int i = 0; i < this.samples.length; ++i) {
            input.setitem(i, this.samples[i]);
        }
        // one frame of 4 band levels per 441 samples
        JFFTW.fft(input.cast(), this.samples.length, 1024, 441, window.cast(), 4, out.cast());
        input.delete();
        window.delete();
        // Frame i's four levels are out[i*4] through out[i*4+3].
        for (int i = 0; i < this.samples.length / 441; ++i) {
            list.add(new float[]{out.getitem(i * 4 + 0), out.getitem(i * 4 + 1), out.getitem(i * 4 + 2), out.getitem(i * 4 + 3)});
        }
        out.delete();
        SignalDetector.handle(list, pingDelayMillis);
        SignalDetector.releaseSlot();
    }


}
