/*
 * A delayed task that hides the menu's update banner, with its fade-out if the banner is on
 * screen.
 */
package com.ixtenix.iwanttobebigfree.story;

final class MenuHideUpdateTask implements Runnable {
	final MenuScreen menu;

	MenuHideUpdateTask(MenuScreen menu) {
		this.menu = menu;
	}

	public final void run() {
		menu.hideUpdateView(true);
	}
}
