package com.ixtenix.iwanttobebigfree.dialog;

import com.ixtenix.funnetworks.ui.PushDialogCallback;
import com.ixtenix.iwanttobebigfree.Main;

/**
 * Main rate callback.
 * 
 */
public final class MainRateAction extends MainCallbackBase implements PushDialogCallback {

   
    /**
     * Constructor.
     * 
     * @param main Main instance
     * @param index Dialog index
     */
    public MainRateAction(Main main, int index) {
        
        super(main, index);
    }
    
    
    /**
     * Confirmation (Rate) event method.
     * 
     */
    @Override
    public final void onAccept() {
        // Rating and declining both report the same close to Main; the store launch happens in the
        // click listener.
        this.main.onDialogClosed(this.index);        
    }
    
    
    /**
     * Rejection event method.
     * 
     */
    @Override
    public final void onDecline() {
        
        this.main.onDialogClosed(this.index);        
    }


}
