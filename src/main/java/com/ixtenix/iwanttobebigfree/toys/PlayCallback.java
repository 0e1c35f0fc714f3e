/*
 * Records when the ping reached its marker in SignalDetector.playTimeMillis, then opens the latch
 * that FftThread waits on. The write comes first, so it happens before the waiting thread returns
 * from await.
 */
package com.ixtenix.iwanttobebigfree.toys;

import java.util.concurrent.CountDownLatch;

final class PlayCallback implements Runnable {
    final CountDownLatch latch;

    PlayCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void run() {
        SignalDetector.playTimeMillis = System.currentTimeMillis();
        this.latch.countDown();
    }
}
