/*
 * Click handler for the start button; it calls exitMenu, which leaves the menu and plays the
 * intro.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

final class MenuStartListener implements View.OnClickListener {
	final MenuScreen menu;

	MenuStartListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onClick(View view) {
		menu.exitMenu();
	}
}
