package com.ixtenix.iwanttobebigfree.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RateDialogFactoryTest {
	private final BackendServer server = new BackendServer();
	private Main main;

	@Before
	public void setUp() {
		System.setProperty("backend.url", server.baseUrl() + "/api");
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ReflectionHelpers.getField(main, "appDialog"));
	}

	@Test
	public void rateFromMenuOpensStoreAndReportsToMain() {
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals(main.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
		click(rate, AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.ixtenix.iwanttobebigfree"), market.getData());
	}

	@Test
	public void rateWithoutStoreAppStillReportsToMain() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.showAppDialog(2);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void shownAtMostThreeTimesFiveDaysApart() {
		AlertDialog last = null;
		for (int i = 0; i < 3; i++) {
			main.showAppDialog(2);
			AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(rate != last && rate.isShowing());
			click(rate, AlertDialog.BUTTON_NEGATIVE);
			main.showAppDialog(2);
			assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
			main.getSharedPreferences("prefs", 0).edit().putLong("rateDialogLastDisplayedTimestamp",
					System.currentTimeMillis() - 5 * 24 * 3600 * 1000L - 1000).commit();
			last = rate;
		}
		main.showAppDialog(2);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
