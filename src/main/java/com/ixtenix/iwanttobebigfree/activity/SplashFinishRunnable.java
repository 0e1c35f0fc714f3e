/*
 * Runs after the splash delay: it returns RESULT_OK with a numOfToys extra holding
 * SplashActivity.toyCount, which is -1 unless setToyCount received a list, then closes the splash.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.app.Activity;
import android.content.Intent;

final class SplashFinishRunnable implements Runnable {

    final SplashActivity splash;

    SplashFinishRunnable(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("numOfToys", SplashActivity.toyCount);
        splash.setResult(Activity.RESULT_OK, intent);
        splash.finish();
    }
}
