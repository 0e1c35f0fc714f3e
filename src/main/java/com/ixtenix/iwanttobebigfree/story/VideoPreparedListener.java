/*
 * When the VideoView is prepared and a video is marked playing, it starts the video, or shows the
 * home button if paused. Either way it gives the view focus and removes the blank cover after 600
 * ms.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoScreen videoScreen;

	VideoPreparedListener(VideoScreen videoScreen) {
		this.videoScreen = videoScreen;
	}

	public final void onPrepared(MediaPlayer mediaplayer) {

		if (videoScreen.activity.getStoryPlayer().isPlaying()) {
			if (!videoScreen.activity.getStoryPlayer().isPaused())
				videoScreen.videoView.start();
			else
				videoScreen.showHomeButton();
			videoScreen.videoView.requestFocus();
			videoScreen.blankView.postDelayed(new VideoHideBlankTask(this),
					600L);
		}

	}
}
