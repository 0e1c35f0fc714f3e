package com.ixtenix.iwanttobebigfree.dialog;

import com.ixtenix.iwanttobebigfree.Main;

/**
 * Main ok button callback.
 *
 */
public final class MainOkAction extends MainCallbackBase implements DialogActionListener {

   
    /**
     * Constructor.
     * 
     * @param main Main instance
     * @param index Dialog index
     */
    public MainOkAction(Main main, int index) {
        super(main, index);
    }
    
    
    /**
     * Ok button event callback.
     */
    @Override
    public final void onConfirm() {
        
        // OK is reported as a close, not a cancel.
        this.main.onDialogClosed(this.index);
    }
}
