/*
 * A shared setup for Main tests. Constructing it points backend.url at a fresh BackendServer under
 * /grid and records every MediaPlayer created. It also gives the background music, the jingle and
 * sound1 to sound8 a length of 1000 ms in ShadowMediaPlayer, so playback can finish while a test
 * idles the main looper. Tests build one before Main, then use create, toMenu, idle and player,
 * and call close to stop the server.
 */
package com.ixtenix.iwanttobebigfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.BackendServer;

/** Main against a local backend (path /grid/), with the menu and story sounds known to ShadowMediaPlayer. */
final class TestApp {
	/**
	 * Resource URI prefix: adding an R.raw id gives the id form, and adding "raw/soundN" gives the
	 * name form; both are registered below.
	 */
	static final String RES = "android.resource://com.ixtenix.iwanttobebigfree/";
	final BackendServer backend = new BackendServer();
	final List<MediaPlayer> players = new ArrayList<>();

	TestApp() {
		System.setProperty("backend.url", backend.baseUrl() + "/grid");
		// Collects each new player so player(source) can later find one by its source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		List<String> sources = new ArrayList<>(List.of(RES + R.raw.bg_music, RES + R.raw.jingle));
		for (int i = 1; i <= 8; i++) {
			sources.add(RES + "raw/sound" + i);
		}
		for (String s : sources) {
			// Each source gets a length of 1000 ms and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	static Main create() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Answers the splash with one toy found, which shows the menu. */
	static Main toMenu(Main main) {
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		// One toy found; PromoVideoTest shows that zero toys leads to the promo instead.
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
		idle(0);
		return main;
	}

	static void idle(long millis) {
		// Advances the looper clock by millis and runs the tasks due by then; 0 runs only the
		// tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The player whose source is source, or null. */
	MediaPlayer player(String source) {
		for (MediaPlayer p : players) {
			// Compares parsed URIs and returns the first match in creation order.
			if (Uri.parse(source).equals(shadowOf(p).getSourceUri())) {
				return p;
			}
		}
		return null;
	}

	void close() {
		backend.stop();
	}
}
