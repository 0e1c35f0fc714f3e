/*
 * Touch handler for one app tile in the grid picker. When the installed flag is set, a tap only
 * closes the picker. Otherwise the tap opens the app if it is on the device, or its store page if
 * not, then closes the picker and finishes the host activity.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchListenerBase;
import com.ixtenix.funnetworks.util.NetworkUtils;

final class AppLaunchTouchListener extends TouchListenerBase {
	final GridPickerView picker;
	final O7Gallery gallery;
	final boolean installed;
	final GridAppItem app;

    AppLaunchTouchListener(GridPickerView picker, O7Gallery gallery, boolean installed, GridAppItem app) {
    	this.picker = picker;
    	this.gallery = gallery;
    	this.installed = installed;
    	this.app = app;
	}

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        gallery.invalidate();
    }

    @Override
    public final void onTap(View view, MotionEvent motionEvent) {
        super.onTap(view, motionEvent);
        if (installed) {
            picker.unload();
		} else {
        	try {
            	// The friend id serves as the package name, both for the install check and for the
            	// launch intent.
            	if (NetworkUtils.isAppInstalled(picker.activity, app.getFriendId())) {
            		Intent intent = picker.activity.getPackageManager().getLaunchIntentForPackage(app.getFriendId());
            		intent.putExtra("disableGrid", System.currentTimeMillis());
            		picker.activity.startActivity(intent);
            	} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getStoreUrl()));
					picker.activity.startActivity(intent);
            	}
            	// These run only if starting the intent succeeds; any exception, such as no
            	// activity handling the store link, skips them silently.
            	picker.unload();
        		picker.activity.finish();
        	} catch (Exception e) {
        	}
        }
    }
}
