/*
 * Turns touch events fed through filterTouchEvent into swipe callbacks, and rewrites each event's
 * action in place so that gestures do not also reach views as taps. The wrapped GestureDetector
 * calls back into this class: onFling checks distance and speed and reports one of four directions
 * to the SwipeListener, onSingleTapUp marks a tap as pending, and onSingleTapConfirmed sends the
 * event through the activity again with a marker action. filterTouchEvent then turns that marker
 * into ACTION_UP.
 */
package com.ixtenix.iwanttobebigfree.dialog;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Implementation of touch and swipe events listener.
 * 
 */
public final class SwipeGestureDetector extends
        GestureDetector.SimpleOnGestureListener {

    /**
     * Distances are in pixels and speed in pixels per second: a fling counts only with more than
     * 100 px of travel and more than 100 px/s on one axis, and more than 4096 px on either axis is
     * treated as a drag.
     */
    private int minFlingDistance = 100;
    private int maxFlingDistance = 4096;
    private int minFlingVelocity = 100;

    /**
     * In mode 1 every filtered event is cancelled, mode 2 is the tap-deferring path, and any other
     * value leaves events unchanged.
     */
    private int touchMode = 2;

    private boolean enabled = true;

    /**
     * Set by onSingleTapUp while the UP event is inside gestureDetector.onTouchEvent, then
     * consumed in that same filterTouchEvent call.
     */
    private boolean tapPending = false;

    private GestureDetector gestureDetector;
    private SwipeListener listener;
    private Activity activity;

    public SwipeGestureDetector(Activity activity, SwipeListener listener) {
        super();

        this.activity = activity;

        this.gestureDetector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    /**
     * Passes touch event to the processing method, depending
     * on the touch mode.
     * 
     * @param event Android MotionEvent.
     */
    public final void filterTouchEvent(MotionEvent event) {
        if (this.enabled) {

            // True when a callback returned true: a fling that fired a swipe, or any double-tap
            // event.
            boolean gestureDetected = this.gestureDetector.onTouchEvent(event);

            if (this.touchMode == 1) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (this.touchMode == 2) {
                // The confirmed tap sent again arrives here and reaches views as its release.
                if (event.getAction() == -13) {
                    event.setAction(MotionEvent.ACTION_UP);
                } else {
                    if (gestureDetected) {
                        // A swipe or double tap is cancelled, so views drop the touch sequence.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    } else {
                        if (this.tapPending) {
                            // The UP that ended a possible single tap becomes a DOWN; the release
                            // follows only once the tap is confirmed and sent again.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            this.tapPending = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes and sends fling events.
     */
    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent end,
            final float velocityX, final float velocityY) {
        boolean swiped = false;

        // Fling distance
        float distX = Math.abs(start.getX() - end.getX());
        // Travel is measured between the fling's down event and its final event.
        float distY = Math.abs(start.getY() - end.getY());
        // If too big then it's drag.
        if ((distX > this.maxFlingDistance)
                || (distY > this.maxFlingDistance)) {
            return false;
        }

        // Fling velocity
        float velX = Math.abs(velocityX);
        float velY = Math.abs(velocityY);

        // Send swipe motion event to listener.
        if (velX > this.minFlingVelocity
                && distX > this.minFlingDistance) {

            if (start.getX() > end.getX()) {
                this.listener.onSwipe(3);
            } else {
                this.listener.onSwipe(4);
            }
            swiped = true;
        } else if (velY > this.minFlingVelocity
                && distY > this.minFlingDistance) {

            if (start.getY() > end.getY()) {
                // Screen y grows downward, so a start below the end means an upward swipe,
                // direction 1.
                this.listener.onSwipe(1);
            } else {
                this.listener.onSwipe(2);
            }
            swiped = true;
        }

        // The result becomes gestureDetected, so a reported swipe gets its events cancelled.
        return swiped;
    }

    /**
     * May send a tap event.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        this.tapPending = true;
        // Returning false keeps the UP out of the gesture branch, so the pending-tap branch
        // handles it.
        return false;
    }

    /**
     * Double-tap not in use.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Returning true marks double taps as detected, so filterTouchEvent cancels them instead
        // of passing taps on.
        return true;
    }

    /**
     * Double-tap not in use.
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        // Also true, so every event of a double-tap sequence is cancelled as well.
        return true;
    }

    /**
     * Sends a tap event.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (this.touchMode == 2) {
            // -13 marks the re-dispatched confirmed tap for filterTouchEvent
            event.setAction(-13);
            // Sends the event back through the activity's normal touch dispatch.
            this.activity.dispatchTouchEvent(event);
        }
        return false;
    }
}
