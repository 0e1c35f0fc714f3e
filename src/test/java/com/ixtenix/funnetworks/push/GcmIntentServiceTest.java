/*
 * Checks how a push message becomes a notification and, in some cases, a broadcast. Each message
 * goes through O7GcmBroadcastReceiver, which starts GcmIntentService. The test then runs that
 * service on the started intent and reads the notification posted under id 1232. A titled message
 * gives ticker, title and text plus a broadcast carrying the long text. A message with only short
 * text posts nothing. An untitled one with long text uses the app's own layout, plays a packaged
 * sound, sends no broadcast and sets gotNotification in prefs.
 */
package com.ixtenix.funnetworks.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.iwanttobebigfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers a push message the way GCM does: through the receiver, then the service. */
	private Notification push(Intent message) {
		// The receive action makes the intent look like a GCM delivery; the receiver is expected
		// to forward it by starting the service, which the next line takes from the shadow
		// application's queue of started services.
		new O7GcmBroadcastReceiver().onReceive(app, message.setAction("com.google.android.c2dm.intent.RECEIVE"));
		Intent started = shadowOf(app).getNextStartedService();
		// handleIntent runs the service's work synchronously on the test thread, so the
		// notification already exists when the manager is read below.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing was posted under this id, which the second test relies on for
		// a message with short text only.
		return shadowOf(manager).getNotification(1232);
	}

	@Test
	public void messageIsShownAsNotificationAndBroadcast() {
		Notification notification = push(new Intent().putExtra("short", "Hi").putExtra("long", "A new story")
				.putExtra("title", "News"));
		ShadowNotification shadow = shadowOf(notification);
		assertEquals("Hi", notification.tickerText.toString());
		assertEquals("News", shadow.getContentTitle().toString());
		assertEquals("A new story", shadow.getContentText().toString());
		// A titled message must not use the app's own notification layout, unlike the untitled
		// case in the next test.
		assertNotEquals(R.layout.notification, notification.contentView.getLayoutId());
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MAIN, broadcast.getAction());
		assertEquals("A new story", broadcast.getStringExtra("long"));
	}

	@Test
	public void untitledMessageUsesOwnLayoutAndSoundAndRewardIsSaved() {
		// Each push call consumes one started service, so this first push does not interfere with
		// the second.
		assertNull(push(new Intent().putExtra("short", "Hi")));
		Notification notification = push(new Intent().putExtra("short", "Hi").putExtra("long", "A gift")
				.putExtra("sound", "tf_notification.wav").putExtra("reward", "1"));
		assertEquals(R.layout.notification, notification.contentView.getLayoutId());
		// Pins the resource id so that the literal sound URI on the next line names the raw sound
		// given in the message extra.
		assertEquals(2131099669, R.raw.tf_notification);
		assertEquals(Uri.parse("android.resource://com.ixtenix.iwanttobebigfree/2131099669"), notification.sound);
		// Neither push in this test leaves a broadcast: the first posts nothing and the second has
		// no title.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(app.getSharedPreferences("prefs", 0).getBoolean("gotNotification", false));
	}
}
