package com.ixtenix.iwanttobebigfree.story;

import android.view.View;
import android.view.animation.Animation;

/**
 * After a resume, the home button is hidden once it has faded out.
 */
final class StoryPauseFadeOutListener implements Animation.AnimationListener {
	final StoryPauseListener pauseListener;

	StoryPauseFadeOutListener(StoryPauseListener pauseListener) {
		this.pauseListener = pauseListener;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The button is set GONE only once the fade ends, so it stays visible for the whole fade-out.
	 */
	public final void onAnimationEnd(Animation animation) {
		pauseListener.storyView.homeButton.setVisibility(View.GONE);
	}
}
