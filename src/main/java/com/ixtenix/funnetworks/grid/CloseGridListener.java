/*
 * Closes the grid picker on a tap. canLoad attaches it to the HTML grid's close control, and each
 * tap runs the base tap handling before picker.unload().
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;

final class CloseGridListener extends TouchListenerBase {
    CloseGridListener(GridPickerView picker) {
        super();
        this.picker = picker;
    }

    final GridPickerView picker;

    @Override
    public final void onTap(View view, MotionEvent motionEvent) {
        
        super.onTap(view, motionEvent);
        
        this.picker.unload();        
    }    
}
