package com.ixtenix.iwanttobebigfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.ixtenix.funnetworks.ServerUrlBuilder;
import com.ixtenix.funnetworks.grid.GridPickerView;
import com.ixtenix.funnetworks.grid.GridReadyListener;
import com.ixtenix.funnetworks.grid.GridState;
import com.ixtenix.funnetworks.grid.GridUpdateListener;
import com.ixtenix.funnetworks.news.NewsDialogView;
import com.ixtenix.funnetworks.news.NewsHtmlView;
import com.ixtenix.funnetworks.news.NewsManager;
import com.ixtenix.funnetworks.news.NewsReadyListener;
import com.ixtenix.funnetworks.push.PushNotificationHelper;
import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.activity.Preferences;
import com.ixtenix.iwanttobebigfree.activity.PromoVideo;
import com.ixtenix.iwanttobebigfree.activity.SplashActivity;
import com.ixtenix.iwanttobebigfree.dialog.MainOkAction;
import com.ixtenix.iwanttobebigfree.dialog.MainRateAction;
import com.ixtenix.iwanttobebigfree.dialog.NoInternetDialog;
import com.ixtenix.iwanttobebigfree.dialog.RateDialogFactory;
import com.ixtenix.iwanttobebigfree.dialog.SwipeGestureDetector;
import com.ixtenix.iwanttobebigfree.dialog.SwipeListener;
import com.ixtenix.iwanttobebigfree.story.MenuScreen;
import com.ixtenix.iwanttobebigfree.story.StoryPlayer;
import com.ixtenix.iwanttobebigfree.story.StoryView;
import com.ixtenix.iwanttobebigfree.story.VideoScreen;
import com.ixtenix.iwanttobebigfree.toys.SignalDetector;

/**
 * The launcher activity: the splash and its toy count, then the menu, the story and its videos,
 * with the grid, the news, push and the app dialogs around them.
 */
public class Main extends Activity implements SwipeListener, GridUpdateListener, GridReadyListener,
		NewsReadyListener {

	/** Where the backend is, unless the backend.url setting points elsewhere. */
	public static final String BACKEND_URL = "http://apps.api.example/rest/talkingFriends/v2/Android";
	/**
	 * These are the request codes for onActivityResult; the splash and the promo both end at the
	 * menu.
	 */
	static final int REQUEST_SPLASH = 1;
	static final int REQUEST_PROMO = 2;

	public ViewFlipper viewFlipper;
	private MenuScreen menu;
	private StoryView storyView;
	private StoryPlayer storyPlayer;
	private VideoScreen videoScreen;
	private SignalDetector toyDetector;
	private SwipeGestureDetector swipeDetector;
	private GridState gridState;
	private GridPickerView softView;
	private NewsManager newsManager;
	private NewsDialogView newsDialogView;
	private NewsHtmlView newsHtmlView;
	private Dialog appDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		// The URL builder gets its name, version, device id and base URL before newsManager.start
		// and the grid download below.
		ServerUrlBuilder.setAppName(getPackageName());
		ServerUrlBuilder.setAppVersion(NetworkUtils.getAppVersion(this));
		ServerUrlBuilder.setDeviceId(NetworkUtils.getDeviceId(this));
		ServerUrlBuilder.setBaseUrl(System.getProperty("backend.url", BACKEND_URL));

		menu = new MenuScreen(this);
		storyView = new StoryView(this);
		storyPlayer = new StoryPlayer(menu, storyView, this);
		videoScreen = new VideoScreen(this);
		toyDetector = new SignalDetector();
		swipeDetector = new SwipeGestureDetector(this, this);

		softView = new GridPickerView(this, R.id.softViewPlaceholder);
		// gridDataVersion 1 is stored with each download; this activity is both the update
		// listener and the ready listener.
		gridState = new GridState(this, 1, R.id.gridButton, this, this);
		newsDialogView = new NewsDialogView(this, R.id.softViewPlaceholder);
		newsHtmlView = new NewsHtmlView(this, R.id.softViewPlaceholder);
		newsManager = new NewsManager(this, newsDialogView, newsHtmlView);
		newsManager.setListener(this);
		// Without stored grid data the news comes with the first download, which takes longer.
		newsManager.setLongWait(!NetworkUtils.fileExists(this, "gridData"));
		newsManager.start();
		newsManager.showHtmlNews();
		gridState.getGridHandler().startDownload(false);

		new PushNotificationHelper(this).renewRegistration();

		// The splash starts last; its result, with the toy count, arrives in onActivityResult.
		startActivityForResult(new Intent(this, SplashActivity.class), REQUEST_SPLASH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No toy answered the splash's ping: the promo video shows the toys first.
		if (requestCode == REQUEST_SPLASH && data != null && data.getIntExtra("numOfToys", -1) == 0) {
			startActivityForResult(new Intent(this, PromoVideo.class), REQUEST_PROMO);
		} else if (requestCode == REQUEST_SPLASH || requestCode == REQUEST_PROMO) {
			// news that is ready goes first, so the menu holds its banner and dialogs back
			onNewsReady();
			menu.showMenu();
			menu.prepareMusic();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The swipe filter sees every touch before any view does, and the event is still
		// dispatched as usual.
		swipeDetector.filterTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Left moves the story to the next step, right back to the one before; steps stay in 1..8.
	 */
	public void onSwipe(int direction) {
		// Swipes count only while the story is active and the flipper shows child 1.
		if (!storyView.isActive() || viewFlipper.getDisplayedChild() != 1) {
			return;
		}
		// 3 is left and 4 is right. Left stops the sound only when advanceStep moves on; right is
		// ignored at step 1.
		if (direction == 3 && storyPlayer.advanceStep()) {
			storyPlayer.stopAudio();
			playStepOrVideo(true);
		} else if (direction == 4 && storyPlayer.getCurrentStep() > 1) {
			storyPlayer.rewindStep();
		}
	}

	/**
	 * With true the story shows and plays its current step; with false, when a step's sound has
	 * ended, the step's video plays.
	 */
	public void playStepOrVideo(boolean showStep) {
		if (showStep) {
			storyView.showStory();
			storyPlayer.playStep();
		} else {
			videoScreen.showVideoScreen();
			videoScreen.playVideo(false);
		}
	}

	/**
	 * A step's video has ended: the next step, or the menu after the last one.
	 */
	public void onStepVideoEnded() {
		if (storyPlayer.advanceStep()) {
			playStepOrVideo(true);
		} else {
			storyView.stopStory();
			menu.prepareMusic();
		}
	}

	public void showAppDialog(int id) {
		// Only one app dialog is shown at a time; a request made while one is showing is dropped,
		// not queued.
		if (appDialog != null && appDialog.isShowing()) {
			return;
		}
		Dialog dialog = null;
		// Id 1 is the no-internet dialog. Id 2 prefers the push notification dialog and falls back
		// to the rate dialog when that returns null. Any other id shows nothing.
		if (id == 1) {
			dialog = NoInternetDialog.createNoInternetDialog(this, new MainOkAction(this, id));
		} else if (id == 2) {
			dialog = new PushNotificationHelper(this).createNotificationDialog(new MainRateAction(this, id));
			if (dialog == null) {
				dialog = RateDialogFactory.createRateDialog(this, new MainRateAction(this, id));
			}
		}
		if (dialog != null) {
			// appDialog is set only for a dialog that is actually shown; onDialogClosed and
			// onDialogCanceled clear it so the next request can show.
			appDialog = dialog;
			dialog.show();
		}
	}

	public void onDialogClosed(int id) {
		appDialog = null;
	}

	public void onDialogCanceled(int id) {
		appDialog = null;
	}

	public void openSettings() {
		startActivity(new Intent(this, Preferences.class));
	}

	/**
	 * The volume keys act on the music stream, which the story and the menu play on.
	 */
	public void prepareMediaPlayer() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * New grid data, or the grid closed: the menu shows what it held back, and news that is ready.
	 */
	public void onChanged() {
		// This happens only on the menu screen, child 0, and only once menu.settingsButton exists.
		if (viewFlipper.getDisplayedChild() == 0 && menu.settingsButton != null) {
			menu.showMenu();
		}
		// When news can't be shown yet, the HTML news is tried instead.
		if (newsManager.canShowNews()) {
			newsManager.prepare();
		} else {
			newsManager.showHtmlNews();
		}
	}

	public void onReady() {
		// The grid layout is made visible only on the menu screen; on other screens it is left as
		// it is.
		if (viewFlipper.getDisplayedChild() == 0) {
			menu.gridLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onNewsReady() {
		if (newsManager.canShowNews()) {
			newsManager.prepare();
		}
	}

	public StoryPlayer getStoryPlayer() {
		return storyPlayer;
	}

	public MenuScreen getMenu() {
		return menu;
	}

	public GridState getGridState() {
		return gridState;
	}

	public GridPickerView getSoftView() {
		return softView;
	}

	public SignalDetector getToyDetector() {
		return toyDetector;
	}

	public boolean isSoftViewShown() {
		return softView.isLoaded();
	}

	public boolean isNewsShown() {
		// Either news view being loaded counts as news shown.
		return newsDialogView.isLoaded() || newsHtmlView.isLoaded();
	}
}
