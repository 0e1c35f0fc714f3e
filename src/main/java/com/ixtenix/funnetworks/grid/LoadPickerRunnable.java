/*
 * Runs setupGridPicker when run; loadGridOnUiThread posts it through runOnUiThread.
 */
package com.ixtenix.funnetworks.grid;

final class LoadPickerRunnable implements Runnable {
    LoadPickerRunnable(GridPickerView picker) {
        this.picker = picker;
    }

    final GridPickerView picker;

    @Override
    public final void run() {
        this.picker.setupGridPicker();
    }
}
