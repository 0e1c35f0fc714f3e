/*
 * A web view that reports back to its HTML panel: after any layout that changed its size, or the
 * first layout after each show, it posts the page's JavaScript init.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.webkit.WebView;

final class NewsWebView extends WebView {
    final NewsHtmlView owner;

    NewsWebView(NewsHtmlView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed || !owner.layoutDone) {
            owner.layoutDone = true;
            // Posting defers the init until after this layout pass finishes.
            post(new InitJsRunnable(this));
        }
    }
}
