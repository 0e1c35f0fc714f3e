/*
 * Runs the grid feature end to end against a local BackendServer. Setup serves grid JSON with two
 * groups plus PNG icons, starts Main, answers its splash with a successful result and waits for
 * the grid download thread. The tests open the picker and check page contents, hidden, installed
 * and self entries, icon sizes, paging, the offline dialog, the share, launch and store actions of
 * cells, and link routing in the HTML grid. Views are found by resource id, and each tap is
 * followed by idling the main looper.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
	static final String SELF = "com.ixtenix.iwanttobebigfree";
	private BackendServer server;
	private Main main;

	@Before
	public void downloadGrid() throws Exception {
		server = new BackendServer();
		String img = server.baseUrl() + "/img/";
		StringBuilder g1 = new StringBuilder(), g2 = new StringBuilder();
		// The first seven apps go to "Friends" and the rest to "More". Index 3 (A3) is marked
		// hidden, and com.ex.b4 is installed below. The expected titles show A3 and B4 left out,
		// with the SELF and com.ixtenix.iwanttobebig entries moved to the front of their groups.
		String[][] apps = {{"A1", "com.ex.a1"}, {"A2", "com.ex.a2"}, {"Big", SELF}, {"A3", "com.ex.a3"},
				{"A4", "com.ex.a4"}, {"A5", "com.ex.a5"}, {"A6", "com.ex.a6"},
				{"B1", "com.ex.b1"}, {"Big Full", "com.ixtenix.iwanttobebig"}, {"B2", "com.ex.b2"}, {"B4", "com.ex.b4"}};
		for (int i = 0; i < apps.length; i++) {
			StringBuilder g = i < 7 ? g1 : g2;
			g.append(g.length() > 0 ? "," : "").append("{\"title\":\"").append(apps[i][0]).append("\",\"description\":\"d\",\"friendId\":\"")
					.append(apps[i][1]).append("\",\"storeUrl\":\"market://details?id=").append(apps[i][1])
					.append("\",\"iconUrl\":\"").append(img).append("i").append(i).append("_57.png\",\"gridButtonUrl\":\"")
					.append(img).append("b").append(i).append("_60.png\"").append(i == 3 ? ",\"hidden\":\"1\"}" : "}");
			// The JSON names icons with _57 and buttons with _60, but only _114 and _120 files are
			// served. The width 3 + i shows which icon a cell got; for example, A1 at index 0 is 3
			// wide.
			server.serve("/img/i" + i + "_114.png", png(3 + i), "image/png");
		}
		// Only the button for entry 2, this app's own, is served. The test later expects the grid
		// button to be 40 wide, which is that image.
		server.serve("/img/b2_120.png", png(40), "image/png");
		server.serve("/api/", "{\"gridData\":[{\"id\":\"g1\",\"title\":\"Friends\",\"appGroupItems\":[" + g1
				+ "]},{\"id\":\"g2\",\"title\":\"More\",\"appGroupItems\":[" + g2
				+ "]}],\"promoLine\":\"hi\",\"lastUpdate\":42,\"vsgOn\":true}", "application/json");
		// Points the app's API calls at the stub server.
		System.setProperty("backend.url", server.baseUrl() + "/api");
		// without it Robolectric's AbsSpinner reports each setSelection at once with a null view
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Installing com.ex.b4 keeps B4 off the picker.
		PackageInfo b4 = new PackageInfo();
		b4.packageName = "com.ex.b4";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(b4);
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Main first starts a splash for result. Answering it with RESULT_OK and numOfToys lets
		// Main carry on past the splash.
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
		// The download runs on its own thread. join waits up to 20 s, and idling then runs
		// anything it queued on the main looper.
		main.getGridState().getGridHandler().downloadTask.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopServer() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		server.stop();
	}

	/**
	 * Makes a plain image of the given width and 2 pixels high, so the width alone identifies
	 * which file a view shows.
	 */
	static byte[] png(int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static void tap(View v) {
		// Both events land at the view's centre; a view that has not been laid out would get them
		// at 0,0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private O7Gallery openPicker() {
		main.findViewById(R.id.gridButtonLayout).performClick();
		// Idling for a second lets the picker finish opening before the gallery is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (O7Gallery) main.findViewById(R.id.gridPicker);
	}

	private static List<String> titles(View page) {
		List<String> titles = new ArrayList<>();
		ViewGroup table = (ViewGroup) page;
		// Child 0 of a page is the group title, so rows start at 1. A cell's last child is its
		// title text, and an empty cell with no children counts as "".
		for (int r = 1; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				ViewGroup cell = (ViewGroup) row.getChildAt(c);
				titles.add(cell.getChildCount() == 0 ? "" : ((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText().toString());
			}
		}
		return titles;
	}

	private static ViewGroup cell(View page, int index) {
		// Row 1 + index / 3, column index % 3: index 4 maps to row 2, column 1.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) page).getChildAt(1 + index / 3)).getChildAt(index % 3);
	}

	@Test
	public void downloadedGridOpensPickerPages() throws Exception {
		// The first request must be the API call with this app's package as appname.
		assertTrue(server.requests().get(0).startsWith("/api/?appname=" + SELF));
		assertEquals("hi", main.getSharedPreferences("prefs", 0).getString("promoLine", null));
		assertEquals(42, main.getSharedPreferences("prefs", 0).getLong("lastUpdate", 0));
		assertTrue(main.getSharedPreferences("prefs", 0).getBoolean("vsgOn", false));
		ImageView button = (ImageView) main.findViewById(R.id.gridButton);
		assertEquals(40, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gridButtonLayout).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, a click on the grid button shows a dialog instead of the picker.
		// The network is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.gridButtonLayout).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(cm).setActiveNetworkInfo(online);

		O7Gallery gallery = openPicker();
		assertEquals(2, gallery.getCount());
		View page = gallery.getSelectedView();
		assertEquals("Friends", ((TextView) ((ViewGroup) page).getChildAt(0)).getText());
		// Big leads, A3 is hidden, and the nine cells are padded with blanks.
		assertEquals(List.of("Big", "A1", "A2", "A4", "A5", "A6", "", "", ""), titles(page));
		assertEquals(3, ((BitmapDrawable) ((ImageView) cell(page, 1).getChildAt(0)).getDrawable()).getBitmap().getWidth());

		tap(main.findViewById(R.id.gridPickerNext));
		assertEquals(1, gallery.getSelectedItemPosition());
		page = gallery.getSelectedView();
		assertEquals("More", ((TextView) ((ViewGroup) page).getChildAt(0)).getText());
		assertEquals(List.of("Big Full", "B1", "B2", "", "", "", "", "", ""), titles(page));
		// On the last page the next arrow is gone. The page indicator is exactly two dots wide,
		// one dot per page.
		assertEquals(View.GONE, main.findViewById(R.id.gridPickerNext).getVisibility());
		Bitmap dots = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.gridPageNumber)).getDrawable()).getBitmap();
		assertEquals(2 * ((BitmapDrawable) main.getDrawable(R.drawable.dot_full_black)).getBitmap().getWidth(), dots.getWidth());
		tap(main.findViewById(R.id.gridPickerPrev));
		assertEquals(0, gallery.getSelectedItemPosition());

		tap(main.findViewById(R.id.closeGridPicker));
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.softViewPlaceholder)).getChildCount());
		assertFalse(main.isSoftViewShown());
	}

	@Test
	public void cellsShareLaunchAndStore() throws Exception {
		View page = openPicker().getSelectedView();
		// Child 1 of cell 0, this app's own entry, starts a share with request code 998. Its text
		// carries the market link for SELF.
		tap(cell(page, 0).getChildAt(1));
		ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(998, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("Check out Big", share.intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("http://market.android.com/details?id=" + SELF));

		ComponentName a2 = new ComponentName("com.ex.a2", "com.ex.a2.Main");
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		pm.addActivityIfNotPresent(a2);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(a2, launcher);
		// a2 gets a launcher activity, so tapping its icon in cell 2 launches it with disableGrid
		// and finishes Main.
		tap(cell(page, 2).getChildAt(0));
		Intent launch = shadowOf(main).getNextStartedActivity();
		assertEquals(a2, launch.getComponent());
		assertTrue(launch.hasExtra("disableGrid"));
		assertTrue(main.isFinishing());
		assertFalse(main.isSoftViewShown());

		// A1 has no launchable activity registered, so tapping its icon opens its storeUrl through
		// ACTION_VIEW.
		tap(cell(openPicker().getSelectedView(), 1).getChildAt(0));
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ex.a1", store.getDataString());
		assertFalse(main.isSoftViewShown());
	}

	@Test
	public void htmlGridRoutesLinks() {
		String gridUrl = server.baseUrl() + "/grid?x=1";
		// A stored gridUrl makes the picker load that page in a WebView. Links return true from
		// shouldOverrideUrlLoading and are sent out as ACTION_VIEW intents.
		main.getSharedPreferences("prefs", 0).edit().putString("gridUrl", gridUrl).commit();
		openPicker();
		WebView web = (WebView) main.findViewById(R.id.gridWebView);
		assertEquals(gridUrl, shadowOf(web).getLastLoadedUrl());
		String link = server.baseUrl() + "/app?id=com.ex.a1";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}
}
