/*
 * Keeps the stored grid data in line with the host's grid data version and puts the grid button
 * image on screen. The constructor wipes cached grid preferences and files on a version mismatch.
 * loadGridImage reads gridData, picks an icon URL, fetches it through the drawable cache and posts
 * it to the UI thread. startDownload chooses between a fresh and a non-fresh GridDownloadThread
 * and starts one only while downloadTask is unset.
 */
package com.ixtenix.funnetworks.grid;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixtenix.funnetworks.util.HttpUtils;
import com.ixtenix.funnetworks.util.NetworkUtils;

public final class GridManager {

    /**
     * The application host reference
     */
    protected GridState host;

    /**
     * SharedPreferences object.
     */
    protected SharedPreferences prefs;

    /**
     * Set by startDownload; while it is non-null, later startDownload calls do nothing.
     */
    protected GridDownloadThread downloadTask;
    
    boolean imageLoaded = false;

    
    /**
     * Constructor for the class providing a reference to the host object.
     * Clears the cached grid data when its stored version differs.
     * 
     * @param host
     *            the host object
     */
    public GridManager(GridState host) {
        this.host = host;
        this.prefs = host.activity.getSharedPreferences("prefs", 0);
        // Only runs when a gridData file exists, so a launch without stored data leaves
        // preferences untouched.
        if (NetworkUtils.fileExists(host.activity, "gridData")) {
            // A missing gridDataVersion reads as 1. With host.gridDataVersion 1 and no stored key
            // nothing is cleared; with host.gridDataVersion 2 everything below is removed.
            if (this.prefs.getInt("gridDataVersion", 1) != host.gridDataVersion) {
                SharedPreferences.Editor editor = this.prefs.edit();
                if (this.prefs.contains("pnp")) {
                    editor.remove("pnp");
                }
                if (this.prefs.contains("updateUrl")) {
                    editor.remove("updateUrl");
                }
                if (this.prefs.contains("iapuPacks")) {
                    editor.remove("iapuPacks");
                }
                if (this.prefs.contains("iapuPacksH")) {
                    editor.remove("iapuPacksH");
                }
                if (this.prefs.contains("dlBaseUrl")) {
                    editor.remove("dlBaseUrl");
                }
                if (this.prefs.contains("addonLimit")) {
                    editor.remove("addonLimit");
                }
                if (this.prefs.contains("addonWithdrawnList")) {
                    editor.remove("addonWithdrawnList");
                }
                if (this.prefs.contains("additionalBackgrounds")) {
                    editor.remove("additionalBackgrounds");
                }
                if (this.prefs.contains("balanceAndStock")) {
                    editor.remove("balanceAndStock");
                }
                if (this.prefs.contains("grid.addOnCategoryList")) {
                    editor.remove("grid.addOnCategoryList");
                }
                if (this.prefs.contains("storeInventory.showCategories")) {
                    editor.remove("storeInventory.showCategories");
                }
                // commit writes synchronously, so the keys are gone before the cached files are
                // deleted.
                editor.commit();
                NetworkUtils.deleteFile(host.activity, "gridData");
                NetworkUtils.deleteFile(host.activity, "grid.addOnList");
                NetworkUtils.deleteFile(host.activity, "grid.addOnListH");
            }
        }
    }

    /**
     * Blocks on file and network I/O. Every failure, including malformed JSON, is swallowed and
     * the button keeps its current image.
     */
    public final void loadGridImage() {

        try {

            String gridDataString = null;
            // A read failure leaves gridDataString null, which skips everything below.
            try {
                gridDataString = NetworkUtils.readFile(this.host.activity, "gridData");
            } catch (IOException e) {

            }
            if (gridDataString != null) {
                JSONArray gridData = new JSONArray(gridDataString);
                if (gridData.length() != 0) {
                    String imageUrl = null;
                    // The scan never stops early, so if this app's package is listed in several
                    // groups the last match wins. A malformed entry is skipped on its own.
                    for (int i = 0; i < gridData.length(); i++) {
                        try {
                            JSONObject group = gridData.getJSONObject(i);
                            JSONArray appGroupItems = HttpUtils.getArray(group, "appGroupItems");
                            for (int j = 0; j < appGroupItems.length(); j++) {
                                try {
                                    JSONObject appGroupItem = appGroupItems.getJSONObject(j);
                                    String friendId = appGroupItem.getString("friendId");
                                    if (this.host.activity.getPackageName().equals(friendId)) {
                                        imageUrl = appGroupItem.getString("gridButtonUrl");
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Fallback is the first item of the first group. If that lookup throws, the
                    // outer catch ends the method without an image.
                    if (imageUrl == null) {
                        JSONArray appGroupItems = HttpUtils.getArray(gridData.getJSONObject(0), "appGroupItems");
                        JSONObject appGroupItem = appGroupItems.getJSONObject(0);
                        imageUrl = appGroupItem.getString("gridButtonUrl");
                    }
                    // Asks for the larger variant, for example "icon60.png" becomes "icon120.png".
                    // A URL without "60.png" stays unchanged.
                    imageUrl = imageUrl.replace("60.png", "120.png");
                    
                    URL url = new URL(imageUrl);
                    // Cache first. On a miss the file is downloaded into the cache and read back,
                    // and a null download result returns without touching the view.
                    BitmapDrawable image = NetworkUtils.getCachedDrawable(host.activity, url);
                    if (image == null) {
                        if (NetworkUtils.downloadToCache(host.activity, url) == null) {
                            return;
                        }
                        image = NetworkUtils.getCachedDrawable(host.activity, url);
                    }
                    ImageView iconView = (ImageView) this.host.activity.findViewById(this.host.gridButtonId);
                    // Views may only be changed on the UI thread, so a posted runnable applies the
                    // image.
                    this.host.activity.runOnUiThread(new ImageUpdateRunnable(this, iconView, image));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Check if image is loaded.
     * @return flag.
     */
    public final boolean isImageLoaded() {
        return this.imageLoaded;
    }
    
    /**
     * Check if download is scheduled and start the download.
     */
    public final synchronized void startDownload(boolean force) {
        // The lock plus this null check means concurrent callers create and start only one thread
        // per manager.
        if (downloadTask == null) {
            // Defaults are no recorded download (0), WiFi and news shown. On first run condition
            // is therefore false and the elapsed time alone forces a fresh download.
            long lastDownload = prefs.getLong("lastGridDownload", 0);
            boolean lastConnectivityWasWifi = 
                prefs.getBoolean("lastConnectivityWasWifi", true);
            boolean newsShown = 
                prefs.getBoolean("shown", true);
            
            /**
             * A fresh download is needed unless all of these hold:
             *  - it has been less than 24 hours since last download
             *  - this download is not forced
             *  - not all of: the news was shown, the last download was not
             *    on WiFi and the current connection is
             *  - grid data is already stored
             */
            boolean condition =
                newsShown && !lastConnectivityWasWifi && NetworkUtils.isWifiConnected(host.activity);

            // 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. Example: a download 2 hours
            // ago, not forced, condition false and gridData present takes the non-fresh branch; a
            // missing gridData file alone flips it.
            if ((System.currentTimeMillis() - lastDownload) < 24 * 3600 * 1000
                    && !force && !condition &&
                    NetworkUtils.fileExists(host.activity, "gridData")) {
                downloadTask = new GridDownloadThread(this, false, force);
            } else {
                downloadTask = new GridDownloadThread(this, true, force);
            }
            downloadTask.start();
        }
    }
}
