/*
 * Returns true for every touch, consuming it. GridPickerView installs it on the overlay
 * placeholder.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(GridPickerView picker) {
        this.picker = picker;
    }

    final GridPickerView picker;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
