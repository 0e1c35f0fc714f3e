/*
 * A Runnable whose run does nothing; it only holds a GridState.
 */
package com.ixtenix.funnetworks.grid;

final class IdleRunnable implements Runnable {

    IdleRunnable(GridState host) {
        this.host = host;
    }

    final GridState host;

    @Override
    public final void run() {
    }
}
