package com.ixtenix.funnetworks.grid;

/**
 * Notified once the grid button image has been set on screen.
 */
public interface GridReadyListener {
    public abstract void onReady();
}
