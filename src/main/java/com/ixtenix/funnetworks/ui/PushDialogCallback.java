package com.ixtenix.funnetworks.ui;

/**
 * Adds accept and decline events to the cancel hook.
 */
public interface PushDialogCallback extends DialogCancelCallback {

    void onAccept();

    void onDecline();

}
