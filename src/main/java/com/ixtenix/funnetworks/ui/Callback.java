package com.ixtenix.funnetworks.ui;

/**
 * Single completion hook.
 */
public interface Callback {
    public void onComplete();
}
