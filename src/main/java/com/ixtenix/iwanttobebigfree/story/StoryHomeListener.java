/*
 * Returns from the story to the menu: stopStory shows the menu, the pause icon is refreshed, step
 * audio is stopped and reset, and the menu music is prepared.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.view.View;

final class StoryHomeListener implements View.OnClickListener {
	final StoryView storyView;

	StoryHomeListener(StoryView storyView) {
		this.storyView = storyView;
	}

	public final void onClick(View view) {
		storyView.stopStory();
		storyView.updatePauseIcon(storyView.activity.getStoryPlayer().isPaused());
		storyView.activity.getStoryPlayer().stopAudio();
		storyView.activity.prepareMediaPlayer();
		storyView.activity.getMenu().prepareMusic();
	}
}
