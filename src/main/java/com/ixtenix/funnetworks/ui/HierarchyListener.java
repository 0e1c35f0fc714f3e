/*
 * Keeps a SoftViewPlaceholderView's visibility in step with its children: adding any child shows
 * it, and removing a child hides it once its child count reaches zero.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.view.ViewGroup;

final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	
	final SoftViewPlaceholderView placeholder;


	HierarchyListener(final SoftViewPlaceholderView placeholder) {
		this.placeholder = placeholder;
	}

	@Override
	public final void onChildViewAdded(View parent, View child) {
        if(!placeholder.isShown())
            placeholder.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onChildViewRemoved(View parent, View child) {
        if(placeholder.getChildCount() <= 0)
            placeholder.setVisibility(View.GONE);
	}
}
