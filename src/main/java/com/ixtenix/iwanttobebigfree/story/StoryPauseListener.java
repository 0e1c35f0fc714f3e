/*
 * Toggles pause on the story screen, reading the story player's paused flag to decide the
 * direction. Resuming restarts the step sound from its beginning and fades the home button out.
 * Pausing pauses the sound and fades the home button in.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixtenix.iwanttobebigfree.R;

final class StoryPauseListener implements View.OnClickListener {
	final StoryView storyView;

	StoryPauseListener(StoryView storyView) {
		this.storyView = storyView;
	}

	public final void onClick(View view) {
		// The icon is read from isPaused() before restartAudio or pauseAudio flips the flag. On
		// resume it receives true and shows btn_pause; on pause it receives false and shows
		// btn_right.
		if (storyView.activity.getStoryPlayer().isPaused()) {
			storyView.activity.prepareMediaPlayer();
			storyView.updatePauseIcon(storyView.activity.getStoryPlayer().isPaused());
			storyView.activity.getStoryPlayer().restartAudio();
			storyView.homeButton.setVisibility(View.VISIBLE);
			storyView.fadeOutAnim = AnimationUtils.loadAnimation(
					storyView.homeButton.getContext(), R.anim.fade_out);
			storyView.homeButton.startAnimation(storyView.fadeOutAnim);
			storyView.fadeOutAnim.setAnimationListener(new StoryPauseFadeOutListener(this));
		} else {
			storyView.updatePauseIcon(storyView.activity.getStoryPlayer().isPaused());
			storyView.activity.getStoryPlayer().pauseAudio();
			storyView.homeButton.setVisibility(View.VISIBLE);
			storyView.fadeInAnim = AnimationUtils.loadAnimation(
					storyView.homeButton.getContext(), R.anim.fade_in);
			storyView.homeButton.startAnimation(storyView.fadeInAnim);
		}
	}
}
