/*
 * Tests PromoVideo, which Main starts when the splash reports no toys. A JSON list stored as
 * promoVideos in prefs gives a buy URL for each video. Videos play as raw/promo1 and raw/promo2 in
 * turn, and the rotation carries on across launches. Buy opens the current video's URL and
 * finishes with result 3, while close and back finish with RESULT_OK. A list that does not parse
 * falls back to a default URL string. A focus that follows a pause and resume returns the video to
 * the paused position.
 */
package com.ixtenix.iwanttobebigfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PromoVideoTest {
	/**
	 * Loopback URLs that are only compared as intent data here.
	 */
	private static final String BUY1 = "http://127.0.0.1/buy1", BUY2 = "http://127.0.0.1/buy2";

	private static ActivityController<PromoVideo> launch() {
		ActivityController<PromoVideo> c = Robolectric.buildActivity(PromoVideo.class).setup();
		// Setup does not deliver window focus, so it is given by hand.
		c.get().onWindowFocusChanged(true);
		return c;
	}

	private static String playing(PromoVideo promo) {
		return shadowOf(promo.videoView).getVideoURIString();
	}

	private static void promoVideos(String json) {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.edit().putString("promoVideos", json).commit();
	}

	@Test
	public void mainStartsPromoWhenNoToyAnswers() {
		BackendServer server = new BackendServer();
		System.setProperty("backend.url", server.baseUrl());
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
			// Zero toys makes Main start PromoVideo for a result.
			shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 0));
			assertEquals(PromoVideo.class.getName(),
					shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void videosAlternateAndBuyOpensTheirUrl() {
		promoVideos("[{\"buyUrl\":\"" + BUY1 + "\"},{\"buyUrl\":\"" + BUY2 + "\"}]");
		PromoVideo promo = launch().get();
		assertTrue(playing(promo).endsWith("/raw/promo1"));
		assertEquals(BUY1, promo.buyUrl);
		// Completing promo1 switches to promo2 and to BUY2, which the buy click below opens.
		shadowOf(promo.videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(playing(promo).endsWith("/raw/promo2"));

		promo.findViewById(R.id.getToyButtonInVideo).performClick();
		Intent view = shadowOf(promo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(BUY2, view.getDataString());
		// Buying finishes with result code 3, unlike the RESULT_OK from close and back.
		assertEquals(3, shadowOf(promo).getResultCode());
		assertTrue(promo.isFinishing());

		// the rotation goes on across launches: promo1 then promo2 were played, so promo1 is next
		assertTrue(playing(launch().get()).endsWith("/raw/promo1"));
		assertTrue(playing(launch().get()).endsWith("/raw/promo2"));
	}

	@Test
	public void closeAndBackFinishWithOkAndBadListFallsBackToDefaultUrl() {
		// Not JSON, so no buy URL can be read from the list.
		promoVideos("not json");
		PromoVideo promo = launch().get();
		assertEquals(promo.getString(R.string.get_toy_default_url), promo.buyUrl);
		View close = promo.findViewById(R.id.closeVideo);
		long t = SystemClock.uptimeMillis();
		// Close is driven by a down and up touch at (1, 1), 50 ms apart, rather than by
		// performClick.
		close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		close.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
		assertTrue(promo.isFinishing());

		PromoVideo back = launch().get();
		// Back finishes with the same RESULT_OK as close.
		back.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}

	@Test
	public void focusAfterPauseGoesOnFromThePausedPosition() {
		ActivityController<PromoVideo> c = launch();
		VideoView video = c.get().videoView;
		video.seekTo(4000); // stands in for four seconds of playback
		// Pausing must keep the 4000 ms position, since the seek to 0 below is undone once focus
		// returns.
		c.pause();
		video.seekTo(0); // the device's player starts over when the video is set up again
		c.resume();
		// Focus after resume brings the video back to the position kept at pause.
		c.get().onWindowFocusChanged(true);
		assertEquals(4000, video.getCurrentPosition());
	}
}
