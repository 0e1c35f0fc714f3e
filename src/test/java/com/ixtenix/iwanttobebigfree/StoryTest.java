/*
 * Tests story playback in Main, whose flipper shows the menu as child 0, a story step (text image
 * and sound) as child 1 and that step's video as child 2. setUp brings Main to the menu through
 * TestApp. startStory clicks start and lets the one-second jingle finish. Each step then shows its
 * text with soundN for one second before its animN video, and completing a video moves to the next
 * step. The tests cover a full run of eight steps, pause, resume and home on both screens, and
 * swipes limited to steps 1 to 8 that only work on the story screen.
 */
package com.ixtenix.iwanttobebigfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	private TestApp app;
	private Main main;
	/**
	 * The player found by its jingle source; assertStep shows that the same player is then given
	 * each step's sound.
	 */
	private MediaPlayer story;

	@Before
	public void setUp() {
		app = new TestApp();
		main = TestApp.toMenu(TestApp.create());
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Start button, then the intro jingle plays to its end. */
	private void startStory() {
		main.findViewById(R.id.startButton).performClick();
		// Runs the work posted by the click so the jingle player exists before it is looked up.
		TestApp.idle(0);
		story = app.player(TestApp.RES + R.raw.jingle);
		assertTrue(story.isPlaying());
		// The jingle is 1000 ms long in TestApp's media info, so one second of idling finishes it
		// and step 1 begins.
		TestApp.idle(1000);
	}

	private void assertStep(int step) {
		assertEquals(1, main.viewFlipper.getDisplayedChild());
		ImageView text = main.findViewById(R.id.theStoryText);
		// Step text drawables are named text1 to text8 and are looked up by name.
		assertEquals(main.getResources().getIdentifier("text" + step, "drawable", main.getPackageName()),
				shadowOf(text.getDrawable()).getCreatedFromResId());
		assertEquals(Uri.parse(TestApp.RES + "raw/sound" + step), shadowOf(story).getSourceUri());
		assertTrue(story.isPlaying());
	}

	private static void assertIcon(int drawable, View button) {
		assertEquals(drawable, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
	}

	private void assertMenuWithMusic() {
		assertEquals(0, main.viewFlipper.getDisplayedChild());
		assertTrue(app.player(TestApp.RES + R.raw.bg_music).isPlaying());
	}

	@Test
	public void startPlaysJingleThenEightStepsWithTheirVideosThenMenu() {
		startStory();
		ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoView));
		// For each step: one second ends its sound and shows the video screen; preparing starts
		// the video, and completing it moves to the next step.
		for (int step = 1; step <= 8; step++) {
			assertStep(step);
			TestApp.idle(1000);
			assertEquals(2, main.viewFlipper.getDisplayedChild());
			assertEquals(TestApp.RES + "raw/anim" + step, video.getVideoURIString());
			// Robolectric never prepares or completes a video itself, so the listeners are called
			// by hand.
			video.getOnPreparedListener().onPrepared(null);
			assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
			video.getOnCompletionListener().onCompletion(null);
			TestApp.idle(0);
		}
		// After the eighth video, the menu returns with its music and the story player stops.
		assertMenuWithMusic();
		assertFalse(story.isPlaying());
	}

	@Test
	public void storyScreenPausesResumesAndGoesHome() {
		startStory();
		View pause = main.findViewById(R.id.pauseButton);
		View home = main.findViewById(R.id.homeButton);
		pause.performClick();
		assertFalse(story.isPlaying());
		assertEquals(View.VISIBLE, home.getVisibility());
		assertIcon(R.drawable.btn_right, pause);
		// While paused, two seconds pass without reaching the video screen, although the step
		// sound lasts only one.
		TestApp.idle(2000);
		assertEquals(1, main.viewFlipper.getDisplayedChild());
		pause.performClick();
		assertTrue(story.isPlaying());
		assertIcon(R.drawable.btn_pause, pause);
		// Paused again, so home is exercised from the paused state.
		pause.performClick();
		home.performClick();
		TestApp.idle(0);
		assertMenuWithMusic();
		assertFalse(story.isPlaying());
	}

	@Test
	public void videoScreenPausesResumesAndGoesHome() {
		startStory();
		TestApp.idle(1000);
		ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoView));
		video.getOnPreparedListener().onPrepared(null);
		View pause = main.findViewById(R.id.pauseVideoButton);
		View home = main.findViewById(R.id.homeVideoButton);
		pause.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, home.getVisibility());
		assertIcon(R.drawable.btn_right, pause);
		pause.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertIcon(R.drawable.btn_pause, pause);
		pause.performClick();
		home.performClick();
		TestApp.idle(0);
		assertMenuWithMusic();
		// Going home clears the story player's paused state, so the next start plays normally from
		// step 1.
		assertFalse(main.getStoryPlayer().isPaused());
		// The menu starts the story again.
		startStory();
		assertStep(1);
	}

	@Test
	public void swipesMoveTheStoryWithinOneToEightOnlyOnTheStoryScreen() {
		// As used here, 3 moves forward and 4 moves back; on the menu a forward swipe changes
		// nothing.
		main.onSwipe(3);
		assertEquals(0, main.viewFlipper.getDisplayedChild());
		startStory();
		long t = SystemClock.uptimeMillis();
		// A drag from x 500 to x 100 at a fixed y, fed through Main's touch dispatch, moves step 1
		// to step 2.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		TestApp.idle(0);
		assertStep(2);
		// Two backward swipes from step 2 stop at step 1 rather than going below it.
		main.onSwipe(4);
		main.onSwipe(4);
		TestApp.idle(0);
		assertStep(1);
		// Eight forward swipes from step 1 stop at step 8.
		for (int i = 0; i < 8; i++) {
			main.onSwipe(3);
		}
		TestApp.idle(0);
		assertStep(8);
		// Once step 8's sound ends, the video screen shows, and a backward swipe there leaves both
		// the screen and the step unchanged.
		TestApp.idle(1000);
		main.onSwipe(4);
		assertEquals(2, main.viewFlipper.getDisplayedChild());
		assertEquals(8, main.getStoryPlayer().getCurrentStep());
	}
}
