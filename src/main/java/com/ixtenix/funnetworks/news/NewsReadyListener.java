/*
 * Callback that the web view client fires when the HTML news page finishes loading while preloaded
 * is still false.
 */
package com.ixtenix.funnetworks.news;

public interface NewsReadyListener {
    void onNewsReady();
}
