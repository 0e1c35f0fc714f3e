/*
 * Plays the video between story steps on child 2 of the view flipper. playVideo picks the clip for
 * the current step, covers the VideoView with a blank view and a fading image of the step text,
 * and registers the listeners. When the video is prepared it starts, and the cover drops after 600
 * ms. On completion the cover returns and the activity moves on. Pause state lives in the story
 * player and is shared with the pause and home listeners.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

/**
 * The video screen of the story. It shows the video transition from story
 * step to story step.
 */
public final class VideoScreen {

	private Animation blankAnim;
	ImageView homeButton;
	private ImageView pauseButton;
	ImageView blankView;
	ImageView blankViewText;
	Animation fadeInAnim;
	Animation fadeOutAnim;
	VideoView videoView;
	final Main activity;
	private double scaleFactor = 0.6;

	public VideoScreen(Main act) {
		activity = act;

		// Clears the shared paused flag, so a new screen starts unpaused.
		activity.getStoryPlayer().setPaused(false);

		videoView = (VideoView) act.findViewById(R.id.videoView);

		videoView.setZOrderOnTop(false);

		pauseButton = (ImageView) activity.findViewById(R.id.pauseVideoButton);
		homeButton = (ImageView) activity.findViewById(R.id.homeVideoButton);

		homeButton.setVisibility(View.GONE);

		pauseButton.setOnClickListener(new VideoPauseListener(this, activity));
		homeButton.setOnClickListener(new VideoHomeListener(this, activity));

	}

	public final void playVideo(boolean isIntro) {
		activity.getStoryPlayer().setPlaying(true);

		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Small clips are used only when anim_small_1 exists in raw (a nonzero id) and either
		// screen side is at most 320 px. For example, 320x480 at step 3 picks raw/anim_small_3,
		// and 480x800 picks raw/anim3.
		int smallResId = activity.getResources().getIdentifier("anim_small_1",
				"raw", activity.getPackageName());
		// Small ones actually reside on small screens
		if (smallResId != 0
				&& (metrics.widthPixels <= 320 || metrics.heightPixels <= 320)) {
			videoView
					.setVideoURI(Uri.parse("android.resource://"
							+ activity.getPackageName() + "/raw/anim_small_"
							+ activity.getStoryPlayer().getCurrentStep()));

		} else {
			videoView.setVideoURI(Uri.parse("android.resource://"
					+ activity.getPackageName() + "/raw/anim"
					+ activity.getStoryPlayer().getCurrentStep()));
		}

		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setZOrderOnTop(false);
		blankView = (ImageView) activity.findViewById(R.id.blankView);
		// The blank view covers the VideoView until VideoHideBlankTask hides it after preparation.
		blankView.setVisibility(View.VISIBLE);

		blankViewText = (ImageView) activity.findViewById(R.id.blankViewText);

		// With isIntro the next step's text is shown: at step 2 with isIntro, text3 fades out over
		// the cover.
		int currentStep = activity.getStoryPlayer().getCurrentStep();
		if (isIntro)
			currentStep += 1;
		int resId = activity.getResources().getIdentifier(
				StoryPlayer.stepImagePrefix + currentStep, null,
				activity.getPackageName());

		Drawable d = activity.getResources().getDrawable(resId);

		blankViewText.setImageDrawable(d);
		blankViewText.setVisibility(View.VISIBLE);

		blankAnim = AnimationUtils.loadAnimation(blankViewText.getContext(),
				R.anim.fade_out);


		blankViewText.startAnimation(blankAnim);
		blankAnim.setAnimationListener(new VideoBlankFadeOutListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));

	}

	/**
	 * Shows the btn_right icon together with the home button; it is used when a video is prepared
	 * while paused.
	 */
	public final void showHomeButton() {
		setPauseIcon(false);
		homeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks a video as playing first, because VideoPreparedListener starts a video only while that
	 * flag is set.
	 */
	public final void showVideoScreen() {
		activity.getStoryPlayer().setPlaying(true);
		activity.viewFlipper.setDisplayedChild(2);
		setPauseIcon(true);
		homeButton.setVisibility(View.GONE);
	}

	public final void setPauseIcon(boolean pause) {
		if (pause)
			pauseButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.btn_pause));
		else
			pauseButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.btn_right));
	}

	/**
	 * Clears the pause flag shared with the story player.
	 */
	public final void stopVideo() {

		videoView.stopPlayback();
		activity.getStoryPlayer().setPaused(false);
	}

}
