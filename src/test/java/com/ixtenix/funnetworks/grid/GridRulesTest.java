/*
 * Checks two grid rules without a network, using files in the activity's private storage and the
 * shared "prefs" file. First, a new grid data version given to GridState must delete the cached
 * gridData and grid.addOnList files and the pnp and updateUrl preferences while keeping other
 * keys. Second, GridPickerView must start each group on its own page, so a group's last page may
 * be only partly filled.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixtenix.iwanttobebigfree.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridRulesTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);

	private void writeGridData(String data) throws Exception {
		try (FileOutputStream out = activity.openFileOutput("gridData", 0)) {
			out.write(data.getBytes("UTF-8"));
		}
	}

	@Test
	public void changedGridDataVersionClearsCachedData() throws Exception {
		writeGridData("[]");
		// An empty add-on list file exists only to show that a version change deletes it too.
		activity.openFileOutput("grid.addOnList", 0).close();
		prefs.edit().putString("pnp", "p").putString("updateUrl", "u").putString("other", "o").commit();
		// no stored version counts as 1
		new GridState(activity, 1, 0, null, null);
		assertTrue(activity.getFileStreamPath("gridData").exists());
		assertTrue(prefs.contains("pnp"));

		// Version 2 differs from the version 1 used just before, so the cache is dropped. "other"
		// survives, which shows that only the grid keys are removed.
		new GridState(activity, 2, 0, null, null);
		assertFalse(activity.getFileStreamPath("gridData").exists());
		assertFalse(activity.getFileStreamPath("grid.addOnList").exists());
		assertFalse(prefs.contains("pnp") || prefs.contains("updateUrl"));
		assertEquals("o", prefs.getString("other", null));
	}

	@Test
	public void eachGroupIsPaddedToWholePages() throws Exception {
		// Builds a JSON array of three groups with 9, 10 and 1 items. Each item gets a distinct
		// friendId, such as com.ex.g01, and an icon URL on port 1 of the loopback address, where
		// no image is expected.
		StringBuilder data = new StringBuilder("[");
		int[] sizes = {9, 10, 1};
		for (int g = 0; g < sizes.length; g++) {
			data.append(g > 0 ? "," : "").append("{\"id\":\"g").append(g).append("\",\"title\":\"G").append(g)
					.append("\",\"appGroupItems\":[");
			for (int i = 0; i < sizes[g]; i++) {
				data.append(i > 0 ? "," : "").append("{\"title\":\"t\",\"description\":\"d\",\"friendId\":\"com.ex.g")
						.append(g).append(i).append("\",\"storeUrl\":\"s\",\"iconUrl\":\"http://127.0.0.1:1/i.png\"}");
			}
			data.append("]}");
		}
		writeGridData(data.append("]").toString());
		FrameLayout placeholder = new FrameLayout(activity);
		placeholder.setId(R.id.softViewPlaceholder);
		activity.setContentView(placeholder);
		// The picker is made only after the placeholder with this id is in the activity's content
		// view.
		GridPickerView picker = new GridPickerView(activity, 0);
		assertTrue(picker.load());
		// Idling runs anything load queued on the main looper before pageCount is read.
		shadowOf(Looper.getMainLooper()).idle();
		// 9 items fill one page, 10 need two and 1 needs one, giving 4 pages. Each page is titled
		// by its group, so G1 appears twice.
		assertEquals(4, picker.pageCount);
		StringBuilder pages = new StringBuilder();
		for (GridPageItem section : picker.sections) {
			pages.append(section.getTitle()).append(' ');
		}
		assertEquals("G0 G1 G1 G2 ", pages.toString());
	}
}
