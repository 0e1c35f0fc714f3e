/*
 * Gives ImageView targets press feedback: the down hook tints the image with a gray multiply
 * filter, and release or cancel removes it, so the tint lasts only while a press is active. Other
 * view types get no feedback, and onTap does nothing by default.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public abstract class TouchListenerBase extends TouchHandler {

    // this filter will be applied to images on press
    private ColorFilter colorFilter = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

	@Override
	public void onDown(View v, MotionEvent event) {
		if (v instanceof ImageView) {
			ImageView image = (ImageView) v;
			image.setColorFilter(colorFilter);
		}
	}
	
	@Override
	public void onRelease(View v, MotionEvent event) {
		if (v instanceof ImageView) {
			ImageView image = (ImageView) v;
			image.setColorFilter(null);
		}
	}
	
	@Override
	public void onTap(View v, MotionEvent event) {
	}

	/**
	 * Final, so a subclass cannot leave the press tint on a cancelled touch.
	 */
	@Override
	public final void onCancel(View v) {
		if (v instanceof ImageView) {
			ImageView image = (ImageView) v;
			image.setColorFilter(null);
		}
	}
	
}
