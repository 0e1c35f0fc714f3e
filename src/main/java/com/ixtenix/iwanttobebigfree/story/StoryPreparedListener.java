/*
 * Starts the story player's media as soon as it reports prepared, for both step sounds and the
 * intro jingle.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.media.MediaPlayer;

final class StoryPreparedListener implements MediaPlayer.OnPreparedListener {
	final StoryPlayer storyPlayer;

	StoryPreparedListener(StoryPlayer storyPlayer) {
		this.storyPlayer = storyPlayer;
	}

	public final void onPrepared(MediaPlayer mediaplayer) {
		mediaplayer.start();

	}
}
