/*
 * Fetches the grid data on its own thread and hands the result back to the host on the UI thread.
 * When download is set, it sends one backend request built from stored prefs values. It writes the
 * reply's gridData array to a private file, copies the reply's other values into the shared prefs,
 * and caches the icons and big image. Any exception ends that work early. Either way, it then asks
 * the manager to load the grid button image and posts ReloadRunnable or IdleRunnable to the host.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ServerUrlBuilder;
import com.ixtenix.funnetworks.util.HttpUtils;
import com.ixtenix.funnetworks.util.NetworkUtils;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the grid data from the backend: its "gridData" array goes to the file gridData, every
 * other value of the reply to "prefs" under its own key, and the images to the image cache. Then
 * it loads the grid button image and tells the host.
 */
final class GridDownloadThread extends Thread {
    final GridManager manager;
    /**
     * When false, run skips the request entirely and only reloads the grid image and reports idle.
     */
    final boolean download;
    /**
     * Passed on to ReloadRunnable, and only after a successful download.
     */
    final boolean force;

    GridDownloadThread(GridManager manager, boolean download, boolean force) {
        this.manager = manager;
        this.download = download;
        this.force = force;
    }

    @Override
    public final void run() {
        Activity activity = manager.host.activity;
        boolean changed = false;
        if (download) {
            try {
                SharedPreferences prefs = manager.prefs;
                // lastUpdate and newsTs are read from prefs and default to 0 when never stored.
                JSONObject reply = HttpUtils.sendRequest(ServerUrlBuilder.buildFullUrl(
                        prefs.getLong("lastUpdate", 0), prefs.getLong("newsTs", 0),
                        ServerUrlBuilder.isApps2Enabled(activity), activity, true, -1),
                        null, ServerUrlBuilder.getPartnerId());
                JSONArray gridData = HttpUtils.getArray(reply, "gridData");
                // Mode 0 is MODE_PRIVATE, which replaces any earlier gridData file.
                FileOutputStream out = activity.openFileOutput("gridData", 0);
                out.write(gridData.toString().getBytes("UTF-8"));
                out.close();

                SharedPreferences.Editor editor = prefs.edit();
                // New news is offered again, counted from now.
                if (reply.has("newsTs") && reply.getLong("newsTs") != prefs.getLong("newsTs", 0)) {
                    editor.putBoolean("shown", false);
                    editor.putLong("newsDownloaded", System.currentTimeMillis());
                }
                // The loop must come after the check above: it overwrites newsTs, so reversing
                // them would compare the new value with itself. Integer and Long values are both
                // stored with putLong, so readers must use getLong. Strings, objects and arrays
                // other than gridData are stored as their toString text.
                Iterator<String> keys = reply.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = reply.get(key);
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer || value instanceof Long) {
                        editor.putLong(key, ((Number) value).longValue());
                    } else if (!key.equals("gridData")) {
                        editor.putString(key, value.toString());
                    }
                }
                editor.putInt("gridDataVersion", manager.host.gridDataVersion);
                editor.putLong("lastGridDownload", System.currentTimeMillis());
                editor.putBoolean("lastConnectivityWasWifi", NetworkUtils.isWifiConnected(activity));
                // commit writes synchronously, so prefs are saved before the slow image downloads
                // start.
                editor.commit();

                // the images the grid and the news read from the cache
                for (int i = 0; i < gridData.length(); i++) {
                    JSONArray items = HttpUtils.getArray(gridData.getJSONObject(i), "appGroupItems");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        // Replaces 57.png with 114.png anywhere in the URL, e.g. a/icon57.png is
                        // cached as a/icon114.png. A malformed URL throws into the catch, leaving
                        // changed false even though the file and prefs are already written.
                        NetworkUtils.downloadToCache(activity, new URL(item.getString("iconUrl").replace("57.png", "114.png")));
                    }
                }
                if (reply.has("imageBigUrl")) {
                    NetworkUtils.downloadToCache(activity, new URL(reply.getString("imageBigUrl")));
                }
                changed = true;
            } catch (Exception e) {
            }
        }
        // Runs whether the download was skipped, succeeded or failed.
        manager.loadGridImage();
        // UI work must go through runOnUiThread because this is the download thread.
        activity.runOnUiThread(changed ? new ReloadRunnable(manager.host, force) : new IdleRunnable(manager.host));
    }
}
