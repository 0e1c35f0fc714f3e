package com.ixtenix.iwanttobebigfree.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NoInternetDialogTest {
	@Test
	public void okReportsClosedAndCancelReportsCanceled() {
		BackendServer server = new BackendServer();
		System.setProperty("backend.url", server.baseUrl() + "/api");
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			main.showAppDialog(1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.no_internet_connection), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ReflectionHelpers.getField(main, "appDialog"));

			main.showAppDialog(1);
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(dialog, again);
			again.cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ReflectionHelpers.getField(main, "appDialog"));
		} finally {
			server.stop();
		}
	}
}
