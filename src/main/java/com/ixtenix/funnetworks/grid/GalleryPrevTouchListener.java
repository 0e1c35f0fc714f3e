/*
 * Touch handler for the gallery's back arrow: after the base class handles the tap, it scrolls the
 * gallery to the previous page.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;

final class GalleryPrevTouchListener extends TouchListenerBase {
    final GridPickerView picker;
    final O7Gallery gallery;

    GalleryPrevTouchListener(GridPickerView picker, O7Gallery gallery) {
        this.picker = picker;
        this.gallery = gallery;
    }

    @Override
    public final void onTap(View view, MotionEvent motionEvent) {
        super.onTap(view, motionEvent);
        gallery.scrollToPrevious();
    }
}
