package com.ixtenix.iwanttobebigfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void launchReachesMenu() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
		assertEquals(0, main.viewFlipper.getDisplayedChild());
	}
}
