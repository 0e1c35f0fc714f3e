package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press hooks TouchHandler calls for the first pointer's down, release and cancel.
 */
public interface TouchCallback {

	void onDown(View v, MotionEvent event);

	void onUp(View v, MotionEvent event);

	void onCancel(View v);
}
