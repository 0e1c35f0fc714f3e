/*
 * Runs just after a video completes. It detaches the completion listener so that stopping cannot
 * trigger it again, then stops VideoView playback.
 */
package com.ixtenix.iwanttobebigfree.story;

final class VideoStopTask implements Runnable {
	final VideoCompletionListener completionListener;

	VideoStopTask(VideoCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public final void run() {
		completionListener.videoScreen.videoView.setOnCompletionListener(null);
		completionListener.videoScreen.videoView.stopPlayback();
	}
}
