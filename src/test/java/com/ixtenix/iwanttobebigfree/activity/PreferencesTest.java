/*
 * Tests the notifications setting in the Preferences screen. With a pnp URL stored in prefs,
 * ticking the box makes GCM start GcmIntentService with a registration id. Running that service
 * sends one request to the pnp endpoint, whose query carries the app name, that id, the model, a
 * version, a device id and a time zone. Unticking starts the service with an unregistered extra
 * and no id. Without a pnp URL, neither the notifications category nor its checkbox exists.
 */
package com.ixtenix.iwanttobebigfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixtenix.funnetworks.push.GcmIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private final BackendServer server = new BackendServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/** Clicks the notifications box and returns the intent the GCM receiver started the service with. */
	private static Intent clickNotifications(Preferences preferences) {
		// List position 1 is the notifications checkbox; idling lets the work posted by the click
		// run before the started service is read.
		preferences.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(preferences.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void tickingRegistersWithPnpServerUntickingUnregisters() {
		server.serve("/pnp", "OK", "text/plain");
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
				.putString("pnp", server.baseUrl() + "/pnp").commit();
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();

		Intent registration = clickNotifications(preferences);
		String id = registration.getStringExtra("registration_id");
		// Runs the service synchronously, so the pnp request has already reached the server when
		// its requests are read.
		Robolectric.buildIntentService(GcmIntentService.class, registration).create().handleIntent();
		List<String> requests = server.requests();
		assertEquals(1, requests.size());
		String query = requests.get(0);
		// The query is passed as the failure message, so a failing run shows the actual request.
		assertTrue(query, query.startsWith("/pnp?appname=com.ixtenix.iwanttobebigfree&pt=" + id + "&model="));
		assertTrue(query, query.contains("&v=1.0&did=") && query.contains("&tz="));

		Intent unregistration = clickNotifications(preferences);
		// The unregistered extra carries the app's package name.
		assertEquals("com.ixtenix.iwanttobebigfree", unregistration.getStringExtra("unregistered"));
		assertNull(unregistration.getStringExtra("registration_id"));
	}

	@Test
	public void withoutPnpTheNotificationsSettingIsHidden() {
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		assertNull(preferences.findPreference("notifications_category"));
		assertNull(preferences.findPreference("notifications"));
	}
}
