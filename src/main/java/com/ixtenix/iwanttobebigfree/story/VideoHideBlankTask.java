/*
 * A task that VideoPreparedListener posts 600 ms after preparation; it hides the blank cover view
 * over the video.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

final class VideoHideBlankTask implements Runnable {
	final VideoPreparedListener preparedListener;

	VideoHideBlankTask(VideoPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public final void run() {
		preparedListener.videoScreen.blankView.setVisibility(View.GONE);
	}
}
