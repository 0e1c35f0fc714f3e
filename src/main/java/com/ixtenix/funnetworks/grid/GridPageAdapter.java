/*
 * Adapts a list of ready-made TableLayout pages to the gallery. The count and the items are read
 * from the list on every call, and each position is also used as the item's id.
 */
package com.ixtenix.funnetworks.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;

import java.util.List;

/**
 * Gives the gallery the page layouts built so far.
 */
final class GridPageAdapter extends BaseAdapter {
    private final List<TableLayout> pages;

    GridPageAdapter(List<TableLayout> pages) {
        // The list is kept by reference, not copied, so pages added to it later appear once the
        // adapter is notified.
        this.pages = pages;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and the stored page itself is returned, so each page exists as
        // one view.
        return pages.get(position);
    }
}
