package com.ixtenix.iwanttobebigfree.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ixtenix.iwanttobebigfree.R;
import com.ixtenix.iwanttobebigfree.toys.SignalDetector;

import java.util.List;

public class SplashActivity extends Activity {

	
	private final int splashDelay = 4000;
	private SignalDetector detector;
	/**
	 * Static, so the count is shared across instances; -1 means no count has been set yet.
	 */
	static int toyCount = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		setContentView(R.layout.splash);		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading and the close are started on the first resume only, so a pause and resume
		// within the delay neither loads again nor finishes twice.
		if (detector == null) {
			detector = new SignalDetector();
			// Loading runs off the UI thread, and the splash closes after 4000 ms whether or not
			// it has finished.
			new SplashLoadThread(this).start();

			// Delay close
			new Handler().postDelayed(new SplashFinishRunnable(this), splashDelay);
		}
	}
	
	public static void setToyCount(List<Integer> signalCodes) {
		if (signalCodes != null) {
			// A null list leaves the previous count.
			toyCount = signalCodes.size();
		}
	}
}
