package com.ixtenix.iwanttobebigfree.story;

import android.media.MediaPlayer;
import android.view.View;

/**
 * On natural completion, covers the last frame with blankView and hands on to the next step. It
 * does nothing while paused.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoScreen videoScreen;

	VideoCompletionListener(VideoScreen videoScreen) {
		this.videoScreen = videoScreen;
	}

	public final void onCompletion(MediaPlayer mediaplayer) {
		if (!videoScreen.activity.getStoryPlayer().isPaused()) {
			videoScreen.blankView.setVisibility(View.VISIBLE);
			// Stops playback on a later message instead of inside the completion callback.
			videoScreen.blankView.postDelayed(new VideoStopTask(this), 1L);

			videoScreen.activity.getStoryPlayer().setPlaying(false);
			videoScreen.activity.onStepVideoEnded();
		}
	}
}
