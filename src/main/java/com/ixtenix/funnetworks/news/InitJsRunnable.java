/*
 * Calls the page's JavaScript Init function in the news web view; the web view posts it after a
 * layout pass.
 */
package com.ixtenix.funnetworks.news;

final class InitJsRunnable implements Runnable {
    final NewsWebView webView;

    InitJsRunnable(NewsWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.loadUrl("javascript:Init();");
    }
}
