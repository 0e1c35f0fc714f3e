/*
 * Tests the notification opt-in flow. Main, launched through its splash result, shows an opt-in
 * dialog; its positive button registers with GCM and its negative button unregisters. Either
 * answer stores the choice in the default settings file and marks the question as asked in prefs.
 * One BackendServer stub serves both the backend.url property and the pnp URL stored in prefs;
 * setUp sets them before any activity is built, and tearDown stops the server after each test. The
 * last test checks that renewRegistration registers again only once the stored timestamp is more
 * than a week old.
 */
package com.ixtenix.funnetworks.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;
import com.ixtenix.iwanttobebigfree.activity.Preferences;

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
public class PushNotificationHelperTest {
	/**
	 * One day in milliseconds (86,400,000); the tests shift the stored registration time by 6 and
	 * 8 of these to either side of a week.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
	/**
	 * The default preferences file, named after the package plus "_preferences"; it holds the
	 * "notifications" switch, while "prefs" holds the bookkeeping flags.
	 */
	private final SharedPreferences settings = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
	private final BackendServer server = new BackendServer();
	private Main main;

	@Before
	public void setUp() {
		// Set before any activity is built, so code that reads backend.url sees the stub server.
		System.setProperty("backend.url", server.baseUrl() + "/api");
		prefs.edit().putString("pnp", server.baseUrl() + "/pnp").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches Main through the splash to the menu, which offers the opt-in dialog. */
	private AlertDialog launchToOptIn() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		// Answering the splash with one toy is what brings Main to its menu, where the dialog is
		// expected.
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.notifications_dialog), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private Intent click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work posted by the click before the started service is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null if the click started no service.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void okRegistersStoresAndReportsToMain() {
		AlertDialog optIn = launchToOptIn();
		String id = click(optIn, AlertDialog.BUTTON_POSITIVE).getStringExtra("registration_id");
		assertNotNull(id);
		assertTrue(settings.getBoolean("notifications", false));
		assertTrue(prefs.getBoolean("askedNotifications", false));
		// Once the dialog is answered, Main's appDialog field is cleared, so the next
		// showAppDialog call can open a new dialog, as the following lines check.
		assertNull(ReflectionHelpers.getField(main, "appDialog"));
		main.showAppDialog(2);
		assertNotSame(optIn, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The settings screen registers with the same sender: untick, tick.
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		// List position 1 is the notifications checkbox; the first click unticks it because the
		// dialog turned it on, and the second ticks it again.
		preferences.getListView().performItemClick(null, 1, 1);
		preferences.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Discards the intent from the untick so the next one read is the new registration.
		shadowOf(app).getNextStartedService(); // the unregistration
		// The new registration id equals the dialog's, showing the settings screen uses the same
		// sender.
		assertEquals(id, shadowOf(app).getNextStartedService().getStringExtra("registration_id"));
	}

	@Test
	public void dontAllowUnregistersAndStoresFalse() {
		Intent started = click(launchToOptIn(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getPackageName(), started.getStringExtra("unregistered"));
		assertFalse(settings.getBoolean("notifications", true));
		assertTrue(prefs.getBoolean("askedNotifications", false));
		assertNull(ReflectionHelpers.getField(main, "appDialog"));
	}

	@Test
	public void renewalRegistersOnceAWeek() {
		// Renewal is exercised with notifications switched on.
		settings.edit().putBoolean("notifications", true).commit();
		PushNotificationHelper helper = new PushNotificationHelper(Robolectric.buildActivity(Activity.class).setup().get());
		helper.renewRegistration();
		// With no stored timestamp, the first call registers and records the time.
		assertTrue(prefs.getLong("notificationsRegistrationTs", 0) > 0);
		prefs.edit().putLong("notificationsRegistrationTs", System.currentTimeMillis() - 6 * DAY).commit();
		helper.renewRegistration();
		// Neither the first registration nor the check against a six-day-old timestamp leaves a
		// broadcast.
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());

		prefs.edit().putLong("notificationsRegistrationTs", System.currentTimeMillis() - 8 * DAY).commit();
		helper.renewRegistration();
		// The second call sees the timestamp just written by the first, so only one broadcast
		// results.
		helper.renewRegistration();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		// The renewal rewrote the timestamp to about now.
		assertTrue(prefs.getLong("notificationsRegistrationTs", 0) > System.currentTimeMillis() - DAY);
	}
}
