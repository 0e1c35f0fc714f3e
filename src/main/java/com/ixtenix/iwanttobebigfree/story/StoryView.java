/*
 * Manages the story page (child 1 of the view flipper): the step text image, the background, and
 * the pause and home buttons. startStory makes the views visible, shows the page, stops menu music
 * and plays step 1. showStory redraws the current step's image and sets the icons from the story
 * player's paused flag. stopStory returns to the menu.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

public final class StoryView {
	private boolean active;
	private ImageView storyBackground;
	// Updated by the storyPlayer on play(step)
	private ImageView storyTextView;
	Main activity;
	LinearLayout infoZone;
        // Possibly invisible, but they are managed by the StoryView
	public ImageView homeButton;
	private ImageView pauseButton;
	Animation fadeInAnim;
	Animation fadeOutAnim;

	public StoryView(Main act) {
		activity = act;

		storyBackground = ((ImageView) act.findViewById(R.id.storyBG));
		storyTextView = ((ImageView) act.findViewById(R.id.theStoryText));

		infoZone = (LinearLayout) activity.findViewById(R.id.infoBtnZone);


		active = false;

	}

	/**
	 * Looks the image view up again on each call instead of relying on the cached field.
	 */
	public final void setStoryImage(Drawable imgToSet) {
		storyTextView = ((ImageView) activity.findViewById(R.id.theStoryText));

		storyTextView.setImageDrawable(imgToSet);
	}

	public final void showStory() {

		// The buttons are looked up here, so updatePauseIcon needs showStory to have run first.
		pauseButton = ((ImageView) activity.findViewById(R.id.pauseButton));
		homeButton = ((ImageView) activity.findViewById(R.id.homeButton));

		homeButton.setVisibility(View.GONE);

		// When paused, the btn_right icon and the home button are shown, so the user can resume or
		// leave.
		if (activity.getStoryPlayer().isPaused()) {
			updatePauseIcon(false);
			homeButton.setVisibility(View.VISIBLE);
		} else {
			updatePauseIcon(true);
		}

		pauseButton.setOnClickListener(new StoryPauseListener(this));
		homeButton.setOnClickListener(new StoryHomeListener(this));

		activity.viewFlipper.setDisplayedChild(1);

		activity.getStoryPlayer().setPlaying(false);

		// Uses the same lookup as StoryPlayer.playStep; step 2, for example, loads drawable text2.
		int resId = activity.getResources().getIdentifier(
				StoryPlayer.stepImagePrefix + activity.getStoryPlayer().getCurrentStep(), null,
				activity.getPackageName());

		storyTextView = ((ImageView) activity.findViewById(R.id.theStoryText));

		Drawable d = activity.getResources().getDrawable(resId);

		storyTextView.setImageDrawable(d);
	}

	public final void startStory() {

		active = true;

		storyBackground.setVisibility(View.VISIBLE);
		storyTextView.setVisibility(View.VISIBLE);
		infoZone.setVisibility(View.VISIBLE);
		homeButton = ((ImageView) activity.findViewById(R.id.homeButton));
		homeButton.setVisibility(View.GONE);

		showStory();

		activity.getMenu().stopMusic();
		updatePauseIcon(true);

		// resetStep makes playStep load the image and sound of step 1.
		activity.getStoryPlayer().resetStep();
		activity.getStoryPlayer().playStep();

	}

	public final boolean isActive() {
		return active;
	}

	public final void deactivate() {
		active = false;
	}

	public final void stopStory() {
		// User calls stopping story
		active = false;
		activity.getMenu().showMenu();
	}

	/**
	 * true shows btn_pause and false shows btn_right.
	 */
	public final void updatePauseIcon(boolean showPause) {
		if(showPause)pauseButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_pause));
		else pauseButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_right)); 
	}

}
