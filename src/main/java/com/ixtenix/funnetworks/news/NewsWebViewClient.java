/*
 * Web view client for the HTML news. Any link the page tries to open closes the panel, destroys
 * the web view, marks the news shown and hands the URL to the router. The first finished page load
 * marks the panel preloaded and tells its listener.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.UrlRouter;

final class NewsWebViewClient extends WebViewClient {
    final NewsHtmlView owner;

    NewsWebViewClient(NewsHtmlView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.unload();

        // Destroys the WebView and all JavaScript instances
        owner.webView.destroy();
        owner.webView = null;

        SharedPreferences prefs = owner.activity.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("shown", true);
        editor.commit();

        Uri uri = Uri.parse(url);
        UrlRouter.route(owner.activity, uri);

        // Returning true tells the web view not to load the URL itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only the first finish after each loadHtml notifies the listener; later finishes are
        // ignored until loadHtml clears the flag.
        if (!owner.preloaded) {
            owner.preloaded = true;
            if (owner.listener != null) {
                owner.listener.onNewsReady();
            }
        }
    }
}
