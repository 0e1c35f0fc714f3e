package com.ixtenix.iwanttobebigfree.dialog;

import com.ixtenix.funnetworks.ui.DialogCancelCallback;
import com.ixtenix.iwanttobebigfree.Main;

import org.springframework.util.Assert;

public class MainCallbackBase implements DialogCancelCallback {
    
    /** Main instance reference. */
    public Main main;
    
    /** Dialogs index . */
    public int index;
    
    
    /**
     * Base callback constructor.
     * 
     * @param main Main activity instance
     * @param dialogsIndex Dialogs index
     */
    public MainCallbackBase(Main main, int dialogsIndex) {

        // Fails fast here, so the callbacks below never see a null main.
        Assert.notNull(main, "main must not be null");
        
        this.main = main;
        // The index is returned to Main so it can tell which dialog closed.
        this.index = dialogsIndex;
    }
    
    
    /**
     * Cancel event callback.
     */
    @Override
    public final void onCancel() {
        // This is final, so every subclass reports cancel the same way.
        this.main.onDialogCanceled(this.index);
    }
}
