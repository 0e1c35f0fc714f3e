package com.ixtenix.funnetworks.grid;

/**
 * Notified by ReloadRunnable, which calls onChanged on GridState's updateListener.
 */
public interface GridUpdateListener {
    public abstract void onChanged();
}
