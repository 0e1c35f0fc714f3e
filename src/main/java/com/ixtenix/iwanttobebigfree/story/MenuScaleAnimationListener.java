package com.ixtenix.iwanttobebigfree.story;

import android.view.animation.Animation;

/**
 * The start button's pulse loops until exitMenu clears it; at its end the button stays as it is.
 */
final class MenuScaleAnimationListener implements Animation.AnimationListener {
	final MenuScreen menu;

	MenuScaleAnimationListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * This is left empty, so the end of the pulse changes no state in the menu.
	 */
	public final void onAnimationEnd(Animation animation) {
	}
}
