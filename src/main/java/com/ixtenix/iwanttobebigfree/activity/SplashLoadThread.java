/*
 * Background thread started on the splash screen's first resume; it starts signal detection and
 * loads the toy store from its default source, away from the UI thread.
 */
package com.ixtenix.iwanttobebigfree.activity;

import com.ixtenix.iwanttobebigfree.toys.SignalDetector;
import com.ixtenix.iwanttobebigfree.toys.ToyStore;

final class SplashLoadThread extends Thread {

    final SplashActivity splash;

    SplashLoadThread(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        SignalDetector.startDetection();
        ToyStore.getInstance().load(ToyStore.defaultSource);
    }
}
