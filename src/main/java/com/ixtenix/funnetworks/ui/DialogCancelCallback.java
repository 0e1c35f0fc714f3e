package com.ixtenix.funnetworks.ui;

/**
 * Told when a dialog is cancelled without a button, for example by the back button.
 */
public interface DialogCancelCallback {
    void onCancel();
}
