/*
 * When the update banner is tapped, it opens the URL from getUpdateUrl(true) with an ACTION_VIEW
 * intent and then finishes the current activity.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MenuUpdateListener implements View.OnClickListener {
	final MenuScreen menu;

	MenuUpdateListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onClick(View view) {
		Intent launch = new Intent(Intent.ACTION_VIEW,
				Uri.parse(menu.activity.getGridState().getUpdateUrl(true)));
		menu.activity.startActivity(launch);
		menu.activity.finish();
	}
}
