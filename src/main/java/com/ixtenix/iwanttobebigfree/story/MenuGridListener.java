/*
 * Handles a tap on the menu's grid area: it loads the soft view when the device is online and
 * otherwise shows app dialog 1.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

import com.ixtenix.funnetworks.util.NetworkUtils;

final class MenuGridListener implements View.OnClickListener {
	final MenuScreen menu;

	MenuGridListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onClick(View view) {
		if (NetworkUtils.isOnline(menu.activity)) {
			menu.activity.getSoftView().load();
		} else {
			menu.activity.showAppDialog(1);
		}
	}
}
