/*
 * Tests ScreenOrientationWaiterActivity. It is started with the package and class of a target
 * activity, a required screen orientation and other extras. It waits until the current orientation
 * matches, then starts the target, carrying over the story and orientation extras, and finishes.
 * When the orientation already matches, it does this during create. Without the required
 * orientation extra, create throws IllegalArgumentException.
 */
package com.ixtenix.iwanttobebigfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationWaiterActivityTest {
	private static final String MAIN = "com.ixtenix.iwanttobebigfree.Main";

	private static Intent waitFor(int orientation) {
		// Story 3 is a marker used to check that extras reach the target.
		return new Intent().putExtra("mainPackageName", "com.ixtenix.iwanttobebigfree")
				.putExtra("mainClassName", MAIN).putExtra("reqScreenOrientation", orientation)
				.putExtra("story", 3);
	}

	@Test
	public void startsTheTargetOnceTheOrientationMatches() {
		// Portrait first, so the landscape requirement is not yet met.
		RuntimeEnvironment.setQualifiers("port");
		ActivityController<ScreenOrientationWaiterActivity> c = Robolectric.buildActivity(
				ScreenOrientationWaiterActivity.class, waitFor(Configuration.ORIENTATION_LANDSCAPE)).setup();
		ScreenOrientationWaiterActivity waiter = c.get();
		// Nothing starts before the orientation matches.
		assertNull(shadowOf(waiter).getNextStartedActivity());
		assertFalse(waiter.isFinishing());

		// The qualifiers switch to landscape, and the resulting configuration is then delivered as
		// a change.
		RuntimeEnvironment.setQualifiers("land");
		Configuration land = waiter.getResources().getConfiguration();
		c.configurationChange(land); // the manifest's configChanges keep the same activity
		assertSame(waiter, c.get());
		Intent started = shadowOf(waiter).getNextStartedActivity();
		assertEquals(MAIN, started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("story", 0));
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, started.getIntExtra("reqScreenOrientation", 0));
		assertTrue(waiter.isFinishing());

		// A later change after finishing starts nothing more, so the target is started only once.
		waiter.onConfigurationChanged(land);
		assertNull(shadowOf(waiter).getNextStartedActivity());
	}

	@Test
	public void startsAtOnceWhenMatchingAndNeedsTheOrientation() {
		RuntimeEnvironment.setQualifiers("land");
		ScreenOrientationWaiterActivity waiter = Robolectric.buildActivity(
				ScreenOrientationWaiterActivity.class, waitFor(Configuration.ORIENTATION_LANDSCAPE)).create().get();
		assertEquals(MAIN, shadowOf(waiter).getNextStartedActivity().getComponent().getClassName());
		assertTrue(waiter.isFinishing());

		Intent noOrientation = waitFor(0);
		// The extra is removed rather than set to 0, because waitFor(0) still puts a 0 value, and
		// only a missing extra is checked to throw.
		noOrientation.removeExtra("reqScreenOrientation");
		assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(
				ScreenOrientationWaiterActivity.class, noOrientation).create());
	}
}
