package com.ixtenix.iwanttobebigfree.story;

import android.view.View;
import android.view.animation.Animation;

/**
 * The step text over the video start is hidden once it has faded out.
 */
final class VideoBlankFadeOutListener implements Animation.AnimationListener {
	final VideoScreen videoScreen;

	VideoBlankFadeOutListener(VideoScreen videoScreen) {
		this.videoScreen = videoScreen;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The text is hidden only at the end, so it stays on screen while it fades.
	 */
	public final void onAnimationEnd(Animation animation) {
		videoScreen.blankViewText.setVisibility(View.GONE);
	}
}
