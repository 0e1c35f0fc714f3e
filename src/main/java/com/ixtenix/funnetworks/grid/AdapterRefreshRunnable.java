/*
 * Runnable that makes the picker recompute its pages from its current page count, then tells the
 * adapter its data changed.
 */
package com.ixtenix.funnetworks.grid;

final class AdapterRefreshRunnable implements Runnable {
    final GridPickerView picker;
    final GridPageAdapter adapter;

    AdapterRefreshRunnable(GridPickerView picker, GridPageAdapter adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        picker.updatePages(picker.pageCount);
        adapter.notifyDataSetChanged();
    }
}
