/*
 * Decides whether a news item stored in the shared preferences may be shown, and prepares either
 * the plain dialog or the HTML panel for it. The constructor notes a fresh install, and start
 * stamps the request time. canShowNews then checks, on each call, the timeout, availability, the
 * image cache or HTML preload, and connectivity. showHtmlNews starts loading the HTML page when
 * that applies, and prepare picks which panel to load and stores the result as ready. canShowNews
 * returns false before start, and for good once ready or timed out.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixtenix.funnetworks.grid.GridState;
import com.ixtenix.funnetworks.util.NetworkUtils;

import java.net.URL;

public class NewsManager {
    private static final String CLASS_NAME = NewsManager.class.getName();
    private final Activity activity;
    private final NewsDialogView dialogView;
    private final NewsHtmlView htmlView;
    /**
     * -1 means start has not been called; checkConditions returns false while it stays so.
     */
    private long requestTime = -1;
    private boolean ready = false;
    /**
     * True only on the first construction after install, when the marker key was absent; in such a
     * run, news never counts as available.
     */
    private boolean freshInstall = false;
    /**
     * Set by checkConditions once the wait expires; nothing here clears it.
     */
    private boolean timedOut = false;
    /**
     * Chooses the 30 s or the 15 s wait in checkConditions and may change between calls.
     */
    private boolean longWait;
    private NewsReadyListener listener;

    public NewsManager(Activity activity, NewsDialogView dialogView, NewsHtmlView htmlView) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.htmlView = htmlView;

        this.ready = false;
        this.timedOut = false;
        this.requestTime = -1;

        SharedPreferences prefs = this.activity.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        // The key's presence, not its value, marks a later run, so the stored false acts only as a
        // marker.
        freshInstall = !prefs.contains("newsFreshInstall");
        if (freshInstall) {
            Editor editor = prefs.edit();
            editor.putBoolean("newsFreshInstall", false);
            editor.commit();
        }
    }

    public final void start() {
        requestTime = System.currentTimeMillis();
    }

    public final boolean canShowNews() {
        return checkConditions(true, false);
    }

    private boolean checkConditions(boolean logStatus, boolean downloadImageIfMissing) {
        long timeout;
        boolean conditionsOk = false;

        // Three states end the check with false at once: not started, already prepared, or already
        // timed out.
        boolean noRequestTime = requestTime == -1;
        if (noRequestTime) {
        } else if (ready) {
        } else if (timedOut) {
        } else {
            // With start at 10000 ms and no long wait, the deadline is 25000; a check at 25001
            // sets timedOut and returns false.
            timeout = (longWait) ? 30000 : 15000; // Wait up to 30 s on a long wait, else 15 s
            boolean newsWaitTimeoutExceeded = (requestTime + timeout < System.currentTimeMillis());
            if (newsWaitTimeoutExceeded) {
                timedOut = true;
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("prefs",
                        Context.MODE_PRIVATE);
                boolean isNewsAvailable = isNewsAvailable(prefs);
                if (!isNewsAvailable) {
                } else {
                    // HTML news needs a finished preload; otherwise the dialog's big image must
                    // already be cached.
                    boolean isPreloadNeeded = prefs.contains("fullScreenNewsHtmlUrl") && htmlView != null;
                    if (!isPreloadNeeded) {
                        try {
                            URL url = new URL(prefs.getString("imageBigUrl", ""));
                            if (!NetworkUtils.isImageCached(activity, url)) {
                                // This false does not set timedOut, so later calls check the cache
                                // again until the deadline.
                                return false;
                            }
                        } catch (Exception e) {
                            // an unusable image URL does not block the news
                        }
                    }
                    // A page that has not finished loading yields false for this call only.
                    boolean htmlNotPreloaded = isPreloadNeeded && !htmlView.isPreloaded();
                    if (htmlNotPreloaded) {
                    } else {
                        // A missing setting counts as none; any value other than none, any or wifi
                        // never passes.
                        String requiredConnectivity = prefs.getString("requiredConnectivity", "none");
                        boolean requiredConnectivityOk;
                        if (requiredConnectivity.equals("none")) {
                            requiredConnectivityOk = true;
                        } else {
                            boolean online = NetworkUtils.isOnline(activity);
                            // Any requires only being online; wifi requires being online and on a
                            // wifi connection.
                            if (requiredConnectivity.equals("any") && online) {
                                requiredConnectivityOk = true;
                            } else if (requiredConnectivity.equals("wifi") && online && NetworkUtils.isWifiConnected(activity)) {
                                requiredConnectivityOk = true;
                            } else {
                                requiredConnectivityOk = false;
                            }
                        }
                        conditionsOk = requiredConnectivityOk;
                    }
                }
            }
        }
        return conditionsOk;
    }

    public final boolean showHtmlNews() {
        boolean isNewsReady;
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (!isNewsAvailable(prefs)) {
            isNewsReady = false;
        } else {
            // HTML loading starts only when the HTML URL is stored, an HTML panel exists and the
            // device is online; otherwise false is returned without loading.
            boolean isPreloadNeeded = prefs.contains("fullScreenNewsHtmlUrl") && htmlView != null;
            isNewsReady = isPreloadNeeded &&
                    NetworkUtils.isOnline(activity);
        }
        // The app id is passed as the news id, and the listener set through setListener is handed
        // on to be called when the page finishes.
        return isNewsReady ? htmlView.loadHtml(prefs.getString("appId", ""),
                prefs.getString("fullScreenNewsHtmlUrl", null),
                listener)
                : false;
    }

    /**
     * News counts as available only if news is not globally disabled, the app is not installed,
     * the news has not been shown, this is not a fresh install, and the news was downloaded within
     * six days.
     */
    private boolean isNewsAvailable(SharedPreferences prefs) {
        boolean newsAvailable = false;
        if (GridState.isNewsDisabled()) {
        } else {
            String appId = prefs.getString("appId", "");
            boolean appInstalled = NetworkUtils.isAppInstalled(activity, appId);
            if (appInstalled) {
            } else {
                boolean newsShown = prefs.getBoolean("shown", false);
                if (newsShown) {
                } else {
                    if (freshInstall) {
                    } else {
                        long now = System.currentTimeMillis();
                        long newsDownloadedTime = prefs.getLong("newsDownloaded", 0);
                        // Six days is 518,400,000 ms, which fits in an int; a missing download
                        // time of 0 never qualifies.
                        if (newsDownloadedTime > 0 && (now - newsDownloadedTime) <= 6 * 24 * 60 * 60 * 1000) {
                            newsAvailable = true;
                        }
                    }
                }
            }
        }
        return newsAvailable;
    }

    public final void prepare() {
        SharedPreferences prefs = activity.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        // This is the same test as the preload check, so a stored HTML URL sends the show to the
        // HTML panel.
        boolean htmlAvailable = prefs.contains("fullScreenNewsHtmlUrl") && htmlView != null;
        if (!htmlAvailable) {
            // The dialog's cancel text comes from the closeButtonText key.
            dialogView.setContent(prefs.getString("title", ""),
                    prefs.getString("description", ""),
                    prefs.getString("okButtonText", ""),
                    prefs.getString("closeButtonText", ""),
                    prefs.getString("appId", ""),
                    prefs.getString("url", ""),
                    prefs.getString("imageBigUrl", ""));
            // ready is what makes later canShowNews calls return false.
            ready = dialogView.load();
        } else {
            ready = htmlView.load();
        }
    }

    public final void setLongWait(boolean longWait) {
        this.longWait = longWait;
    }

    public final void setListener(NewsReadyListener listener) {
        this.listener = listener;
    }
}
