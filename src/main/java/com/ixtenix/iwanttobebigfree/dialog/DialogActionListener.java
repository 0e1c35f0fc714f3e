package com.ixtenix.iwanttobebigfree.dialog;

import com.ixtenix.funnetworks.ui.DialogCancelCallback;

/**
 * The cancel path comes from DialogCancelCallback, so implementers also handle onCancel.
 */
public interface DialogActionListener extends DialogCancelCallback {

    /**
     * Confirmation event method.
     * This method provides the only action in the dialog.
     * Cancelation is handled by the parents interface.
     */
    void onConfirm();    
}
