/*
 * Leaves the video screen for the menu. It resets the toy detector, stops and resets story audio,
 * and shows the menu and prepares its music. It then restores the icon, hides the home button and
 * clears the paused flag.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

import com.ixtenix.iwanttobebigfree.Main;

final class VideoHomeListener implements View.OnClickListener {
	final VideoScreen videoScreen;
	final Main activity;

	VideoHomeListener(VideoScreen videoScreen, Main act) {
		this.videoScreen = videoScreen;
		activity = act;
	}

	public final void onClick(View view) {
		activity.getToyDetector().reset();
		activity.getStoryPlayer().stopAudio();
		activity.prepareMediaPlayer();
		activity.getMenu().showMenu();
		activity.getMenu().prepareMusic();
		videoScreen.setPauseIcon(activity.getStoryPlayer().isPaused());
		videoScreen.homeButton.setVisibility(View.GONE);
		activity.getStoryPlayer().setPaused(false);
	}
}
