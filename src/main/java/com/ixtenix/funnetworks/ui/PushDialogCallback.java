package com.ixtenix.funnetworks.ui;

/**
 * Adds show and hide notifications to the completion hook.
 */
public interface PushDialogCallback extends Callback {

    void onShow();

    void onHide();

}
