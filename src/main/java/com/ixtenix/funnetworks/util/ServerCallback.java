/*
 * Runnable that sends a GET to its stored URL and discards the response body; UrlRouter posts it
 * to RunnableQueue so the request runs off the caller's thread.
 */
package com.ixtenix.funnetworks.util;

import org.apache.http.util.EntityUtils;

final class ServerCallback implements Runnable {

    final String url;

    ServerCallback(final String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            (new StringBuilder()).append("Calling back to server: ").append(this.url);
            // Consuming the entity releases the connection back to the shared HTTP client.
            EntityUtils.consume(HttpUtils.get(this.url).getEntity());
        } catch (Exception e) {
            // These two exception messages count as success, not failure: they arise for a URL
            // without a host or with the o7wardrobe scheme.
            if(!"Host name may not be null".equals(e.getMessage()) && !"Scheme 'o7wardrobe' not registered.".equals(e.getMessage())) {
                (new StringBuilder()).append("Callback to server failed: ").append(this.url);
            } else {
                (new StringBuilder()).append("Callback to server successful: ").append(this.url);
            }
        }
    }

}
