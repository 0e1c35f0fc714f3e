/*
 * Tests UrlRouter.route, which opens a link and returns a UrlSource saying how it was handled. A
 * plain http link is opened with ACTION_VIEW, or with a chooser wrapping that intent when the
 * first start throws ActivityNotFoundException. Links to the stub server whose redirectUrl uses a
 * custom scheme are handled inside the app, and the server receives a request for the click path.
 * Those requests arrive asynchronously, so awaitRequests polls the server.
 */
package com.ixtenix.funnetworks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
	/** Has no app for the first link it is asked to open. */
	public static class NoViewerActivity extends Activity {
		/**
		 * Set by the first start, so only that one is refused and the chooser start that follows
		 * goes through.
		 */
		boolean refused;

		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			if (!refused) {
				refused = true;
				// Simulates a device with no app for the link.
				throw new ActivityNotFoundException();
			}
			super.startActivityForResult(intent, requestCode);
		}
	}

	private final BackendServer server = new BackendServer();

	@After
	public void tearDown() {
		server.stop();
	}

	private List<String> awaitRequests(int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, then returns whatever has arrived,
		// so a timeout shows up as a failed comparison rather than a hang.
		for (int i = 0; i < 100 && server.requests().size() < count; i++) {
			Thread.sleep(50);
		}
		return server.requests();
	}

	@Test
	public void plainLinkOpensOrFallsBackToChooser() {
		Uri link = Uri.parse("http://127.0.0.1/apps?id=7");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(UrlSource.NORMAL, UrlRouter.route(activity, link));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getData());

		NoViewerActivity refusing = Robolectric.buildActivity(NoViewerActivity.class).setup().get();
		// The refused view intent makes route retry with a chooser wrapping the original intent,
		// whose data is checked below.
		assertEquals(UrlSource.CHOOSER, UrlRouter.route(refusing, link));
		Intent chooser = shadowOf(refusing).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
	}

	@Test
	public void customSchemesAreHandledHereAndCallTheServerBack() throws Exception {
		// Uri.encode escapes the whole inner URL, including its %20, so it travels as one query
		// value; the message text is expected decoded as "Hi friend".
		String msg = "/news/click?redirectUrl=" + Uri.encode("o7msg://Hi%20friend");
		String wardrobe = "/news/click?redirectUrl=" + Uri.encode("o7wardrobe://shirt/3");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		assertEquals(UrlSource.O7MSG, UrlRouter.route(activity, Uri.parse(server.baseUrl() + msg)));
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.SEND_MSG", send.getAction());
		assertEquals("Hi friend", send.getStringExtra("sms_body"));
		// The server records the path with its query string, exactly as the click link was built.
		assertEquals(Arrays.asList(msg), awaitRequests(1));

		// a second callback must get through too
		assertEquals(UrlSource.O7WARDROBE, UrlRouter.route(activity, Uri.parse(server.baseUrl() + wardrobe)));
		// The wardrobe scheme is handled without starting any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList(msg, wardrobe), awaitRequests(2));
	}
}
