/*
 * Starts menu background music as soon as the shared media player reports that it is prepared.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.media.MediaPlayer;

final class MenuMusicPreparedListener implements MediaPlayer.OnPreparedListener {
	final MenuScreen menu;

	MenuMusicPreparedListener(MenuScreen menu) {
		this.menu = menu;
	}

	public final void onPrepared(MediaPlayer mediaplayer) {
		mediaplayer.start();

	}
}
