package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A ViewGroup that provides a placeholder region for another view.
 * It is shown only while it contains children and hidden again once the last child is removed.
 */
public class SoftViewPlaceholderView extends RelativeLayout {

	public SoftViewPlaceholderView(Context context) {
		super(context);
	}

	public SoftViewPlaceholderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftViewPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Set after inflation, so children inflated from XML do not trigger it; from then on,
		// adding or removing children drives this view's visibility.
		setOnHierarchyChangeListener(new HierarchyListener(this));
	}
	  
	/**
	 * Ignores requests to hide this placeholder while it has children and to show it while it is empty.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void setVisibility(final int visibility) {
		// Only GONE is refused while children exist, so INVISIBLE still passes. VISIBLE is refused
		// until the first child arrives.
		if (visibility == View.GONE && getChildCount() > 0) {
			return;
		} else if (visibility == View.VISIBLE && getChildCount() <= 0){
			return;
		}
		super.setVisibility(visibility);
	}

}
