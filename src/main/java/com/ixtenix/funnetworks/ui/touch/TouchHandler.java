package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchHandler implements View.OnTouchListener, TouchCallback {

	// if you have passed the view borders once, the event is canceled
	private boolean touchCancelled = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();
		int w = v.getWidth();
		int h = v.getHeight();

		// whether the touch is inside the view
		final boolean inside = (x >= 0 && y >= 0 && x < w && y < h);

		// only the first pointer is tracked
		if (event.getPointerId(0) == 0) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchCancelled = false;
				onDown(v, event);
				// Returning true claims the gesture, so the later MOVE and UP arrive here.
				return true;

			case MotionEvent.ACTION_MOVE:
				// cancel if you slide out once
				if (!touchCancelled) {
					if (!inside) {
						touchCancelled = true;
						onCancel(v);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			// A second finger cancels the press.
			case MotionEvent.ACTION_POINTER_DOWN:
				touchCancelled = true;
				onCancel(v);
				return true;

			case MotionEvent.ACTION_UP:
				if (touchCancelled)
					return true;
				// Marks the gesture finished, so a repeated UP cannot fire onRelease twice.
				touchCancelled = true;
				onRelease(v, event);
				if (inside)
					onTap(v, event);
				return true;
			}
		}
		// MOVE and any unlisted action report whether the touch is inside.
		return inside;
	}
}
