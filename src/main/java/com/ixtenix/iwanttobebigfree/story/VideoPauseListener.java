/*
 * Handles the video pause button, driving the VideoView and the story player's paused flag
 * together. The home button fades out on resume and fades in on pause.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

/**
 * Toggles video pause and keeps the story player's paused flag in step with the VideoView.
 */
final class VideoPauseListener implements View.OnClickListener {
	final VideoScreen videoScreen;
	final Main activity;

	VideoPauseListener(VideoScreen videoScreen, Main act) {
		this.videoScreen = videoScreen;
		activity = act;
	}

	public final void onClick(View view) {
		if (activity.getStoryPlayer().isPaused()) {
			// The icon is chosen before the flag flips: a paused flag of true gives btn_pause on
			// resume, and false gives btn_right on pause.
			videoScreen.setPauseIcon(activity.getStoryPlayer().isPaused());
			videoScreen.videoView.start();
			activity.getStoryPlayer().setPaused(false);
			videoScreen.homeButton.setVisibility(View.VISIBLE);
			videoScreen.fadeOutAnim = AnimationUtils.loadAnimation(
					videoScreen.homeButton.getContext(), R.anim.fade_out);
			videoScreen.homeButton.startAnimation(videoScreen.fadeOutAnim);
			videoScreen.fadeOutAnim
					.setAnimationListener(new VideoPauseFadeOutListener(this));

		} else {
			videoScreen.setPauseIcon(activity.getStoryPlayer().isPaused());
			videoScreen.videoView.pause();
			// While this flag is set, VideoCompletionListener ignores completion, and
			// VideoPreparedListener shows the home button instead of starting the video.
			activity.getStoryPlayer().setPaused(true);
			videoScreen.homeButton.setVisibility(View.VISIBLE);
			videoScreen.fadeInAnim = AnimationUtils.loadAnimation(
					videoScreen.homeButton.getContext(), R.anim.fade_in);
			videoScreen.homeButton.startAnimation(videoScreen.fadeInAnim);

		}
	}
}
