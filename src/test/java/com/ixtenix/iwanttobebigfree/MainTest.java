/*
 * Tests Main's menu as it appears after launch. TestApp points the backend at a stub server under
 * /grid and gives the menu sounds a known length. Each test creates Main, which first starts
 * SplashActivity for a result, and TestApp.toMenu answers it with one toy. With grid data, the
 * menu plays looping background music, shows the settings and grid buttons and offers the
 * notifications dialog. Without grid data, those buttons are gone and a rating dialog appears. The
 * third test shows an update banner only when online, opens its URL on click and hides it after
 * ten seconds.
 */
package com.ixtenix.iwanttobebigfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.ixtenix.funnetworks.ui.UpdateAppView;
import com.ixtenix.iwanttobebigfree.activity.SplashActivity;

import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Image bytes served as both the icon and the grid button image, so the grid handler can
	 * report that its image has loaded.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	private TestApp app;

	@Before
	public void setUp() {
		app = new TestApp();
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void launchShowsSplashThenMenuWithMusicSettingsGridAndOptInDialog() throws Exception {
		String image = app.backend.baseUrl() + "/img/button.png";
		app.backend.serve("/img/button.png", PNG, "image/png");
		// The grid response supplies a pnp URL and one group with one item whose icon and button
		// images both point at the served image.
		app.backend.serve("/grid/", "{\"pnp\":\"" + app.backend.baseUrl() + "/pnp\",\"gridData\":[{\"id\":1,"
				+ "\"title\":\"Apps\",\"appGroupItems\":[{\"title\":\"Story\",\"description\":\"\","
				+ "\"friendId\":\"com.ixtenix.iwanttobebigfree\",\"storeUrl\":\"market://details?id=x\","
				+ "\"iconUrl\":\"" + image + "\",\"gridButtonUrl\":\"" + image + "\"}]}]}", "application/json");
		Main main = TestApp.create();
		// Peek leaves the splash intent queued, so toMenu can take it later.
		assertEquals(SplashActivity.class.getName(),
				shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		// Waits up to 200 rounds of 50 ms (ten seconds) for the image, idling the main looper each
		// round so results posted from loading are delivered.
		for (int i = 0; i < 200 && !main.getGridState().getGridHandler().isImageLoaded(); i++) {
			Thread.sleep(50);
			TestApp.idle(0);
		}
		TestApp.toMenu(main);

		// Child 0 of the flipper is the menu.
		assertEquals(0, main.viewFlipper.getDisplayedChild());
		MediaPlayer music = app.player(TestApp.RES + R.raw.bg_music);
		assertTrue(music.isPlaying() && music.isLooping());
		assertEquals(View.VISIBLE, main.findViewById(R.id.settingsButton).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gridButtonLayout).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.notifications_dialog_title), shadowOf(dialog).getTitle());
	}

	@Test
	public void menuWithoutGridDataHidesSettingsAndGridAndAsksForRating() {
		Main main = TestApp.toMenu(TestApp.create());
		assertEquals(View.GONE, main.findViewById(R.id.settingsButton).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.gridButtonLayout).getVisibility());
		assertEquals(main.getString(R.string.rate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void updateBannerShowsOnlineOpensTheUrlAndHidesAfterTenSeconds() {
		String url = "market://details?id=com.ixtenix.iwanttobebigfree";
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("prefs", 0).edit().putString("updateUrl", url).commit();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline at first, so the first showing of the menu leaves the banner stub uninflated, as
		// the next assertion checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = TestApp.toMenu(TestApp.create());
		assertNotNull(main.findViewById(R.id.updateAppViewStub));

		// Online, the next showing of the menu (new grid data) brings the banner.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// onChanged stands for new grid data arriving, which shows the menu again now that a
		// network is active.
		main.onChanged();
		View inner = main.findViewById(R.id.update_app_inner_layout);
		// The inner layout's parent is the inflated UpdateAppView.
		View banner = (View) inner.getParent();
		assertTrue(banner instanceof UpdateAppView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		inner.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse(url), open.getData());
		// Opening the update URL also finishes Main.
		assertTrue(main.isFinishing());
		// 9900 ms and then 100 ms more bracket the ten-second limit: the banner must still show
		// just before it and be gone at 10,000 ms.
		TestApp.idle(9900);
		assertEquals(View.VISIBLE, banner.getVisibility());
		TestApp.idle(100);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
