/*
 * Drives the main menu page (child 0 of the view flipper). It wires the start, grid and settings
 * buttons and offers an update banner that hides itself after ten seconds. showMenu rebuilds the
 * animations and listeners each time the menu appears. exitMenu is guarded by the exiting flag, so
 * repeated taps act once; it hides the menu controls, stops the background music and starts the
 * intro jingle through the story player. prepareMusic and stopMusic share one MediaPlayer, so the
 * music must be stopped and reset before prepareMusic can set its source again.
 */
package com.ixtenix.iwanttobebigfree.story;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

public final class MenuScreen {
	private Animation scaleAnim;
	private MediaPlayer bgMusic;
	Main activity;
	ImageView startButton;
	ImageView startButton2;
	public ImageView settingsButton;
	public View gridLayout;
	private View updateView;
	private Runnable hideUpdateRunnable;
	Animation fadeOutAnim;
	private LinearLayout infoZone;

	private boolean updatePending = false;
	public boolean menuActive = false;
	public boolean exiting = false;

	/**
	 * Only looks up the grid and info views and creates the music player; the buttons are looked
	 * up later in showMenu.
	 */
	public MenuScreen(Main act) {
		activity = act;

		gridLayout = activity.findViewById(R.id.gridButtonLayout);
		infoZone = (LinearLayout) activity.findViewById(R.id.infoBtnZone);
		bgMusic = new MediaPlayer();
	}

	public final void showMenu() {

		// Showing the menu also clears the story player's playing flag, so no video is treated as
		// running.
		activity.viewFlipper.setDisplayedChild(0);
		activity.getStoryPlayer().setPlaying(false);

		// The animations are reloaded on every call, so each new listener attaches to a fresh
		// instance.
		scaleAnim = AnimationUtils.loadAnimation(activity,
				R.anim.scale_in_out_loop);
		fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

		// The start buttons are looked up once and cached; later calls reuse them.
		if (startButton == null) {
			startButton = ((ImageView) activity.findViewById(R.id.startButton));
			startButton2 = ((ImageView) activity.findViewById(R.id.startButton2));
		}

		scaleAnim.setAnimationListener(new MenuScaleAnimationListener(this));
		fadeOutAnim
				.setAnimationListener(new MenuFadeOutAnimationListener(this));

		startButton.setAnimation(scaleAnim);
		startButton.setVisibility(View.VISIBLE);
		startButton2.setVisibility(View.VISIBLE);

		settingsButton = (ImageView) activity.findViewById(R.id.settingsButton);

		// The settings button stays hidden below API level 8 (FROYO), or when the private "prefs"
		// store has no "pnp" key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Will be visible if we have PnP toggler
			SharedPreferences prefs = activity.getSharedPreferences("prefs",
					Context.MODE_PRIVATE);
			if (prefs.contains("pnp")) {
				settingsButton.setVisibility(View.VISIBLE);
			} else {
				settingsButton.setVisibility(View.GONE);
			}
		} else {
			settingsButton.setVisibility(View.GONE);
		}

		// The grid entry is shown only once the grid handler reports that its image is loaded.
		boolean handlerActive = activity.getGridState().getGridHandler().isImageLoaded();

		if (handlerActive) {
			gridLayout.setVisibility(View.VISIBLE);
		} else {
			gridLayout.setVisibility(View.GONE);
		}

		// New listeners replace any set by an earlier showMenu call.
		startButton.setOnClickListener(new MenuStartListener(this));
		gridLayout.setOnClickListener(new MenuGridListener(this));
		settingsButton.setOnClickListener(new MenuSettingsListener(this));

		// Resets the guard so the next start tap can run exitMenu again.
		exiting = false;

		// Possibly show updateView
		if(!activity.isNewsShown() && !activity.isSoftViewShown()) {
			// The banner is considered only while neither news nor the soft view is shown and
			// getUpdateUrl(false) returns non-null; when offline it is deferred by setting
			// updatePending instead.
			if(activity.getGridState().getUpdateUrl(false)!=null) {
				if(NetworkUtils.isOnline(activity)) {
					// Inflate stub on first run
					if(updateView==null) {
						updateView = ((ViewStub)activity.findViewById(R.id.updateAppViewStub)).inflate();
						updateView.setOnClickListener(new MenuUpdateListener(this));
					}
					
					// Show new version view and start hide timer
					updateView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
					updateView.setVisibility(View.VISIBLE);
					hideUpdateRunnable = new MenuHideUpdateTask(this);
					// After 10000 ms MenuHideUpdateTask hides the banner, unless hideUpdateView
					// has already removed this runnable.
					updateView.postDelayed(hideUpdateRunnable, 10000);
					// Update not pending
					updatePending=false;
				} else {
					// Update pending
					updatePending=true;
				}
			}
		}
		// Dialog 2 is shown under the same news and soft-view condition, and the settings
		// visibility is then checked again by the same rule.
		if(!activity.isNewsShown() && !activity.isSoftViewShown() ) {
			activity.showAppDialog(2);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Will be visible if we have PnP toggler
				SharedPreferences prefs = activity.getSharedPreferences("prefs",
						Context.MODE_PRIVATE);
				if (prefs.contains("pnp")) {
					settingsButton.setVisibility(View.VISIBLE);
				} else {
					settingsButton.setVisibility(View.GONE);
				}
			} else {
				settingsButton.setVisibility(View.GONE);
			}

		}

	}

	public final void exitMenu() {

		// The exiting flag makes a second tap a no-op until showMenu clears it.
		if (!exiting) {

			exiting = true;
			hideUpdateView(true);

			// hideUpdateView runs first so that its pending auto-hide task is cancelled before the
			// intro starts.
			activity.prepareMediaPlayer();


			gridLayout.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			startButton.clearAnimation();

			activity.getStoryPlayer().setVideoMode(false);
			MenuScreen menu = activity.getMenu();
			// Music is stopped through the activity's menu instance; playIntro then hands control
			// to StoryPlayer, whose completion listener starts the story.
			menu.stopMusic();
			menuActive = false;
			activity.getStoryPlayer().playIntro();

		}

	}

	public final void stopMusic() {
		bgMusic.stop();
		bgMusic.reset();
	}

	/**
	 * Loads R.raw.bg_music into the shared player, prepares it synchronously and sets it to loop.
	 * Any exception, such as setting a source on a player that has not been reset, is caught, and
	 * the menu stays silent.
	 */
	public final void prepareMusic() {
		try {

			bgMusic.setDataSource(activity.getApplication().getBaseContext(),
					Uri.parse("android.resource://" + activity.getPackageName()
							+ "/" + R.raw.bg_music));

			bgMusic.prepare();
			bgMusic.setLooping(true);
			bgMusic.setOnPreparedListener(new MenuMusicPreparedListener(this));

		} catch (Exception ex) {
		}
	}
	
	/**
	 * Does nothing unless the banner exists and is visible. The fade-out plays only when animate
	 * is true and the view is actually on screen. The auto-hide runnable is cancelled and cleared
	 * so that it cannot fire later.
	 */
	public final void hideUpdateView(boolean animate) {
		if(updateView!=null && updateView.getVisibility()==View.VISIBLE) {
			if(animate && updateView.isShown()) updateView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
			updateView.setVisibility(View.GONE);
			if(hideUpdateRunnable != null) {
				updateView.removeCallbacks(hideUpdateRunnable);
				hideUpdateRunnable = null;
			}
		}		
	}
}
