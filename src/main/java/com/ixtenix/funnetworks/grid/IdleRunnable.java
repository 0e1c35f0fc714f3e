package com.ixtenix.funnetworks.grid;

/**
 * Runnable whose run does nothing; it only holds the host reference.
 */
final class IdleRunnable implements Runnable {

    IdleRunnable(GridState paramInstance) {
        this.host = paramInstance;
    }

    final GridState host;

    @Override
    public final void run() {
    }
}
