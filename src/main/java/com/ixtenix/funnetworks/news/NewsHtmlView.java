/*
 * Shows preloaded HTML news full screen, in a web view placed inside the activity's placeholder.
 * loadHtml creates the web view once, with JavaScript on and the news client attached, and starts
 * the page; the client sets preloaded when the page finishes and tells the listener. canLoad
 * requires that flag, inflates the full-screen layout, may lock portrait or narrow the web view's
 * parent, and adds the web view. canUnload undoes the orientation lock and detaches the web view.
 * The close listener and the client then destroy the web view and null the field, so the next
 * loadHtml builds a new one.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout.LayoutParams;

import com.ixtenix.funnetworks.ui.OverlayPanel;
import com.ixtenix.iwanttobebigfree.R;

import org.springframework.util.Assert;

public class NewsHtmlView extends OverlayPanel {
    private static final String CLASS_NAME = NewsHtmlView.class.getName();
    final Activity activity;
    private final int placeholderId;
    /**
     * Package-visible because the close listener, client and web view read or replace it; it is
     * null before loadHtml and after a close or a followed link.
     */
    WebView webView;
    String newsId;
    NewsReadyListener listener;
    /**
     * Set by the client's page-finished callback and reset on each loadHtml.
     */
    boolean preloaded = false;
    /**
     * Reset on each show so the web view's next layout posts the JavaScript init.
     */
    boolean layoutDone = false;
    /**
     * Records whether canLoad forced portrait, so canUnload restores landscape only in that case.
     */
    private boolean orientationLocked = false;

    public NewsHtmlView(Activity activity, int placeholderId) {
        this.activity = activity;
        this.placeholderId = R.id.softViewPlaceholder;
    }

    final boolean loadHtml(String newsId, String url, NewsReadyListener listener) {
        this.newsId = newsId;
        this.listener = listener;
        // Clearing preloaded here means the page started by this call must finish before canLoad
        // will pass its check.
        this.preloaded = false;

        boolean success = false;
        // A null URL returns false and leaves the web view untouched.
        if (url != null) {
            // An existing web view is reused, so its settings and client are set only when it is
            // created.
            if (webView == null) {
                webView = new NewsWebView(this, activity);

                webView.setWebViewClient(new NewsWebViewClient(this));

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
            }

            webView.loadUrl(url);
            success = true;
        }

        return success;
    }

    @Override
    protected boolean canLoad() {
        // Throws IllegalStateException unless the page has finished loading.
        Assert.state(preloaded, "HTML news cannot be shown; HTML content is not preloaded");

        boolean shown = false;
        ViewGroup placeholder = (ViewGroup) activity.findViewById(placeholderId);
        if (placeholder.getChildCount() <= 0) { // nothing shown yet
            Resources res = activity.getResources();
            // In landscape with a scale factor string of exactly "1.0", the activity is forced to
            // portrait for the HTML view.
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    activity.getString(R.string.scaleFactor).equals("1.0")) {
                orientationLocked = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            inflater.inflate(R.layout.news_html_fullscreen, placeholder);

            placeholder.findViewById(R.id.closeNewsHtml).setOnTouchListener(new CloseTouchListener(this));

            // Lets the web view's next layout post the JavaScript init even if its size did not
            // change.
            layoutDone = false;

            ViewGroup webViewParent = (ViewGroup) placeholder.findViewById(
                    R.id.newsWebViewPlaceholder);
            // In landscape with any other scale factor, the parent's width becomes two thirds of
            // the display height; a 1080-pixel height gives a width of 720.
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    !activity.getString(R.string.scaleFactor).equals("1.0")) {
                LayoutParams webViewParentLayoutParams =
                        (LayoutParams) webViewParent.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                webViewParentLayoutParams.width = Math.round((float) dm.heightPixels * 2 / 3);
                webViewParent.setLayoutParams(webViewParentLayoutParams);
            }
            LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // A view that already has a parent cannot be added, and canUnload removes the web view
            // so it can be added again here.
            webViewParent.addView(webView, webViewLayoutParams);

            placeholder.setVisibility(View.VISIBLE);
            shown = true;
        }

        return shown;
    }

    @Override
    protected boolean canUnload() {
        if (orientationLocked) {
            orientationLocked = false;

            // Sensor landscape is used from the Gingerbread API level on; earlier levels get fixed
            // landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        ViewGroup placeholder = (ViewGroup) activity.findViewById(placeholderId);
        ViewGroup webViewParent = (ViewGroup) placeholder.findViewById(
                R.id.newsWebViewPlaceholder);
        // The web view is detached explicitly before the placeholder is cleared so it can be added
        // again on the next show.
        webViewParent.removeView(webView);
        placeholder.setVisibility(View.GONE);
        if (placeholder.getChildCount() > 0) {
            placeholder.removeAllViews();
        }

        return true;
    }

    final boolean isPreloaded() {
        return preloaded;
    }
}
