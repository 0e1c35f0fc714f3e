/*
 * When run, calls onChanged on the host's updateListener, which must be non-null by then.
 */
package com.ixtenix.funnetworks.grid;

final class ReloadRunnable implements Runnable {

    ReloadRunnable(GridState host, boolean force) {
        this.host = host;
        this.forceReload = force;
    }

    final GridState host;
    final boolean forceReload;

    @Override
    public final void run() {
        this.host.updateListener.onChanged();
    }
}
