/*
 * Touch handler for the close control; after the base class sees the tap, it unloads the grid
 * picker.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;

final class GridCloseTouchListener extends TouchListenerBase {
    final GridPickerView picker;

    GridCloseTouchListener(GridPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void onTap(View view, MotionEvent motionEvent) {
        super.onTap(view, motionEvent);
        picker.unload();
    }
}
