package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press hooks TouchHandler calls for the first pointer's down, release, tap and cancel.
 */
public interface TouchCallback {

	void onDown(View v, MotionEvent event);

	void onRelease(View v, MotionEvent event);

	// a touch that ends inside the view
	void onTap(View v, MotionEvent event);

	void onCancel(View v);
}
