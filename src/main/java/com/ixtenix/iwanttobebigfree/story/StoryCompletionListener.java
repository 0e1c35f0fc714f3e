/*
 * Runs when the story sound finishes. After the intro it clears the intro flag, resets the player
 * and starts the story. After a step sound it ends the step, unless paused.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.media.MediaPlayer;

final class StoryCompletionListener implements MediaPlayer.OnCompletionListener {
	final StoryPlayer storyPlayer;

	StoryCompletionListener(StoryPlayer storyPlayer) {
		this.storyPlayer = storyPlayer;
	}

	public final void onCompletion(MediaPlayer mediaplayer) {
		if (storyPlayer.isIntroPlaying()) {
			storyPlayer.clearIntroPlaying(false);
			storyPlayer.stopAudio();
			storyPlayer.storyScreen.startStory();
		} else {
			if (!storyPlayer.isPaused()) {
				storyPlayer.endStep();
			}
		}
	}
}
