/*
 * Drives the InstallReferrer receiver under Robolectric. It must store the URL-decoded referrer
 * under "referrer" in the "prefs" file. It must also pass the intent unchanged to each receiver
 * class named in its meta-data. Forward records whatever reaches it in a static list, which is
 * cleared before each test.
 */
package com.ixtenix.funnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
	/**
	 * This list is static because the receiving Forward instance is made from its class name in
	 * meta-data, not by the test.
	 */
	public static final List<Intent> forwarded = new ArrayList<>();

	public static class Forward extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			forwarded.add(intent);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		forwarded.clear();
	}

	/**
	 * Registers InstallReferrer with the shadow package manager. Its meta-data keys are receiver0,
	 * receiver1 and so on, in the order given, each naming a class to forward to.
	 */
	private void forwardTo(String... classNames) {
		ActivityInfo info = new ActivityInfo();
		info.packageName = app.getPackageName();
		info.name = InstallReferrer.class.getName();
		info.metaData = new Bundle();
		for (int i = 0; i < classNames.length; i++) {
			info.metaData.putString("receiver" + i, classNames[i]);
		}
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
	}

	private String storedReferrer() {
		return app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("referrer", null);
	}

	@Test
	public void referrerIsStoredAndForwarded() {
		forwardTo(Forward.class.getName());
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dshop%26utm_campaign%3Dtoys");
		app.sendBroadcast(intent);
		// The broadcast is delivered through the main looper, which must be idled before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=shop&utm_campaign=toys", storedReferrer());
		assertEquals(1, forwarded.size());
		assertEquals("utm_source%3Dshop%26utm_campaign%3Dtoys", forwarded.get(0).getStringExtra("referrer"));
	}

	@Test
	public void missingReferrerAndBadReceiverStillForwardToTheOthers() {
		// An unknown class and String, which is not a BroadcastReceiver, come before Forward. Both
		// must be skipped without stopping delivery to Forward.
		forwardTo("no.such.Receiver", String.class.getName(), Forward.class.getName());
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		// onReceive is called directly so the very same intent object reaches Forward, as
		// assertSame checks. Without a referrer extra nothing may be stored.
		new InstallReferrer().onReceive(app, intent);
		assertEquals(null, storedReferrer());
		assertEquals(1, forwarded.size());
		assertSame(intent, forwarded.get(0));
	}
}
