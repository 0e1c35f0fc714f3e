/*
 * Checks when and how Main shows news that an earlier grid download left in the "prefs" file. The
 * news appears either as a dialog with title, text, two buttons and a cached big image, or as a
 * full-screen HTML page once that page has loaded. Every way of closing must hide the placeholder
 * and set "shown", and only OK, the image or a followed link may open the news url.
 * newsWaitsUntilEveryRuleHolds then breaks the show rules one at a time, checking each with a
 * fresh NewsManager.
 */
package com.ixtenix.funnetworks.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.Main;
import com.ixtenix.iwanttobebigfree.R;

import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {
    private static final String LINK = "http://news.example/app";
    /**
     * Served at /big.png and put in the download cache in setUp, because the news may show only
     * once its big image is cached.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private BackendServer backend;
    private SharedPreferences prefs;
    /**
     * Read when the test object is created, before setUp changes the property.
     */
    private final String savedBackendUrl = System.getProperty("backend.url");

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(); // the grid download gets 404 here
        backend.serve("/big.png", PNG, "image/png");
        System.setProperty("backend.url", backend.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // downloadToCache must succeed here; newsWaitsUntilEveryRuleHolds shows that an uncached
        // imageBigUrl blocks the news.
        assertNotNull(NetworkUtils.downloadToCache(app, new URL(backend.baseUrl() + "/big.png")));
        // The values written next make every show rule hold. 5 days is inside the age limit that 7
        // days breaks, newsFreshInstall false skips the first-launch wait, and appId is not
        // installed.
        prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // news from an earlier session's grid download, not yet shown, for an app not installed
        prefs.edit().putBoolean("newsFreshInstall", false)
                .putLong("newsDownloaded", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L)
                .putString("title", "Big news").putString("description", "A new friend")
                .putString("okButtonText", "Get it").putString("closeButtonText", "Later")
                .putString("appId", "com.other.friend").putString("url", LINK)
                .putString("imageBigUrl", backend.baseUrl() + "/big.png").commit();
    }

    @After
    public void tearDown() {
        if (savedBackendUrl == null) {
        } else {
            System.setProperty("backend.url", savedBackendUrl);
        }
        backend.stop();
    }

    @Test
    public void dialogNewsShowsOverMenuAndEachButtonClosesIt() {
        for (int target : new int[] {R.id.ButtonNewsOK, R.id.ImageNews, R.id.ButtonNewsCancel}) {
            // Showing sets "shown", so it is reset before each pass.
            prefs.edit().putBoolean("shown", false).commit();
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            main.onChanged(); // the grid download finished
            toMenu(main);
            assertTrue(main.isNewsShown());
            assertNull(ShadowDialog.getLatestDialog()); // the menu holds its dialogs back
            assertEquals("Big news", text(main, R.id.TextView01));
            assertEquals("A new friend", text(main, R.id.TextView02));
            assertEquals("Get it", text(main, R.id.ButtonNewsOK));
            assertEquals("Later", text(main, R.id.ButtonNewsCancel));
            assertNotNull(((ImageView) main.findViewById(R.id.ImageNews)).getDrawable());

            View v = main.findViewById(target);
            // Cancel gets real touch events, while the others use performClick.
            if (target == R.id.ButtonNewsCancel) {
                tap(v);
            } else {
                v.performClick();
            }
            assertFalse(main.isNewsShown());
            assertEquals(View.GONE, main.findViewById(R.id.softViewPlaceholder).getVisibility());
            assertTrue(prefs.getBoolean("shown", false));
            // OK and the image both open the news url with ACTION_VIEW; cancel opens nothing.
            Intent routed = shadowOf(main).getNextStartedActivity();
            if (target == R.id.ButtonNewsCancel) {
                assertNull(routed);
            } else {
                assertEquals(Intent.ACTION_VIEW, routed.getAction());
                assertEquals(LINK, routed.getDataString());
            }
        }
    }

    @Test
    public void htmlNewsShowsWhenLoadedAndLinkOrCloseEndsIt() throws Exception {
        String page = backend.baseUrl() + "/news.html";
        // Removing imageBigUrl and setting fullScreenNewsHtmlUrl switches the news to the HTML
        // form.
        prefs.edit().remove("imageBigUrl").putString("fullScreenNewsHtmlUrl", page).commit();
        for (boolean followLink : new boolean[] {true, false}) {
            prefs.edit().putBoolean("shown", false).commit();
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            toMenu(main);
            // newsHtmlView is private in Main, so it is read by reflection to reach its web view.
            Field f = Main.class.getDeclaredField("newsHtmlView");
            f.setAccessible(true);
            NewsHtmlView htmlView = (NewsHtmlView) f.get(main);
            NewsWebView webView = (NewsWebView) htmlView.webView;
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());
            assertFalse(main.isNewsShown()); // not before the page has loaded

            WebViewClient client = shadowOf(webView).getWebViewClient();
            // Firing onPageFinished ends the load. The news then shows, with the web view moved
            // into newsWebViewPlaceholder.
            client.onPageFinished(webView, page);
            shadowOf(getMainLooper()).idle();
            assertTrue(main.isNewsShown());
            assertSame(main.findViewById(R.id.newsWebViewPlaceholder), webView.getParent());

            if (followLink) {
                // Returning true means the link is not loaded in the web view but handed to an
                // activity.
                assertTrue(client.shouldOverrideUrlLoading(webView, LINK));
                assertEquals(LINK, shadowOf(main).getNextStartedActivity().getDataString());
            } else {
                tap(main.findViewById(R.id.closeNewsHtml));
                assertNull(shadowOf(main).getNextStartedActivity());
            }
            assertFalse(main.isNewsShown());
            // Both ways of closing drop the web view from the html view.
            assertNull(htmlView.webView);
            assertEquals(View.GONE, main.findViewById(R.id.softViewPlaceholder).getVisibility());
            assertTrue(prefs.getBoolean("shown", false));
        }
    }

    @Test
    public void newsWaitsUntilEveryRuleHolds() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(canShow(main));

        prefs.edit().putBoolean("shown", true).commit();
        assertFalse("shown already", canShow(main));
        prefs.edit().putBoolean("shown", false).commit();

        // 7 days old breaks the age rule that setUp's 5 days keeps.
        long now = System.currentTimeMillis();
        prefs.edit().putLong("newsDownloaded", now - 7 * 24 * 3600 * 1000L).commit();
        assertFalse("downloaded over 6 days ago", canShow(main));
        prefs.edit().putLong("newsDownloaded", now).commit();

        prefs.edit().putString("imageBigUrl", backend.baseUrl() + "/other.png").commit();
        assertFalse("image not cached", canShow(main));
        prefs.edit().putString("imageBigUrl", backend.baseUrl() + "/big.png").commit();

        // With newsFreshInstall gone, the first check counts as a first launch and says no.
        // Because each check builds a fresh manager, the second check saying yes means the first
        // one left its mark in prefs.
        prefs.edit().remove("newsFreshInstall").commit();
        assertFalse("first launch", canShow(main));
        assertTrue("next launch", canShow(main));

        prefs.edit().putString("requiredConnectivity", "wifi").commit();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile, so the wifi requirement fails, while "any" accepts it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse("wifi required, on mobile", canShow(main));
        prefs.edit().putString("requiredConnectivity", "any").commit();
        assertTrue("any network", canShow(main));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.other.friend";
        // Once appId's package is installed, the news is held back.
        shadowOf(main.getPackageManager()).installPackage(installed);
        assertFalse("app installed", canShow(main));
    }

    private static boolean canShow(Main main) {
        // Both views use the softViewPlaceholder id. start runs first, then canShowNews gives the
        // verdict.
        NewsManager manager = new NewsManager(main, new NewsDialogView(main, R.id.softViewPlaceholder),
                new NewsHtmlView(main, R.id.softViewPlaceholder));
        manager.start();
        return manager.canShowNews();
    }

    private static void toMenu(Main main) {
        Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("numOfToys", 1));
        // Drops the splash intent so that later getNextStartedActivity calls see only what the
        // news opens.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(getMainLooper()).idle(); // lays the views out
        // The news checks expect Main on the view flipper's first child.
        assertEquals(0, main.viewFlipper.getDisplayedChild());
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // The events land at 1,1, which is inside the view only if the view was laid out bigger
        // than one pixel each way. The main looper is not idled afterwards.
        assertTrue(v.getWidth() > 1 && v.getHeight() > 1);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
