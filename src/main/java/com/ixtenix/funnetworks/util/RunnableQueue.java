/*
 * Lazily created process-wide queue that runs posted Runnables one at a time, in posting order, on
 * a single background-priority HandlerThread. getInstance is synchronized, so concurrent first
 * calls create only one thread.
 */
package com.ixtenix.funnetworks.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import org.springframework.util.Assert;

public final class RunnableQueue {

    private static RunnableQueue instance;
    private final Handler handler;
    
    private RunnableQueue() {
        final HandlerThread handlerThread = new HandlerThread("QueueHandler", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
    
    public static synchronized RunnableQueue getInstance() {
        if (instance == null) {
            instance = new RunnableQueue();
        }
        return instance;
    }

    public final void post(final Runnable runnable) {
        Assert.notNull(runnable, "runnable must not be null");
        handler.post(runnable);
    }
    
}
