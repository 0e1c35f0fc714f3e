/*
 * Acts only when an animation ends, hiding both menu start buttons.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the start buttons have faded out, they are hidden.
 */
final class MenuFadeOutAnimationListener implements Animation.AnimationListener {
	final MenuScreen menu;

	MenuFadeOutAnimationListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		// GONE, unlike INVISIBLE, also removes the faded buttons from layout and from touch
		// handling.
		menu.startButton.setVisibility(View.GONE);
		menu.startButton2.setVisibility(View.GONE);
	}
}
