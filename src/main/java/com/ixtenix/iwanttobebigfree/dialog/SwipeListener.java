package com.ixtenix.iwanttobebigfree.dialog;

/**
 * Swipe event interface.
 * 
 */
public interface SwipeListener {

    /**
     * Handles swipe event.
     * 
     * Directions: 1 up, 2 down, 3 left, 4 right.
     */
    void onSwipe(int direction);
}
