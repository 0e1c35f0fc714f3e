/*
 * Extends the platform Gallery with padding sizes scaled by screen density and one-page steps that
 * stop at either end.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.ixtenix.funnetworks.util.NetworkUtils;

/**
 * The gallery of grid pages, one page at a time.
 */
public class O7Gallery extends Gallery {
    Activity activity;
    GridPickerView picker;

    public O7Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final int getPageTopPadding() {
        // 16 dp, e.g. 32 px at density 2.0.
        return NetworkUtils.dpToPx(getContext(), 16);
    }

    final int getTitleBottomPadding() {
        return NetworkUtils.dpToPx(getContext(), 8);
    }

    final void scrollToNext() {
        // Does nothing on the last page, and also with no pages, where the position is -1 and the
        // count is 0.
        if (getSelectedItemPosition() < getCount() - 1) {
            setSelection(getSelectedItemPosition() + 1);
        }
    }

    final void scrollToPrevious() {
        // Does nothing on the first page.
        if (getSelectedItemPosition() > 0) {
            setSelection(getSelectedItemPosition() - 1);
        }
    }
}
