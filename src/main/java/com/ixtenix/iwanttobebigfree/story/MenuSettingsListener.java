/*
 * Click handler for the menu's settings button; it asks the activity to open its settings.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

final class MenuSettingsListener implements View.OnClickListener {
	final MenuScreen menu;

	MenuSettingsListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onClick(View view) {
		menu.activity.openSettings();
	}
}
