package com.ixtenix.funnetworks.ui;

/**
 * Single completion hook. PushDialogCallback adds show and hide events.
 */
public interface Callback {
    public void onComplete();
}
