package com.ixtenix.funnetworks.grid;

/**
 * Runnable that calls the host's update listener; forceReload is stored but not read by run.
 */
final class ReloadRunnable implements Runnable {

    ReloadRunnable(GridState paramInstance, boolean paramForce) {
        this.host = paramInstance;
        this.forceReload = paramForce;
    }

    final GridState host;
    final boolean forceReload;

    @Override
    public final void run() {
        this.host.updateListener.onChanged();
    }
}
