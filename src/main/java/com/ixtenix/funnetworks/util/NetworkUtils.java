package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connectivity, device, file and image cache helpers shared by the funnetworks code.
 */
public final class NetworkUtils {

    private static final String PREFS = "prefs";

    private static final String SMS_TYPE = "vnd.android-dir/mms-sms";

    /**
     * This is null when there is no ConnectivityManager or no active network; callers treat both
     * as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when the active network is connected. */
    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is a connected WiFi network. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** One of the WifiManager.WIFI_STATE_* values; WIFI_STATE_UNKNOWN without a WifiManager. */
    public static int getWifiState(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? WifiManager.WIFI_STATE_UNKNOWN : wm.getWifiState();
    }

    /** True when some activity handles the SMS/MMS compose intents that o7msg links start. */
    public static boolean isMessagingEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Both intents use the SMS MIME type; one handler for either of them is enough.
        Intent send = new Intent("android.intent.action.SEND_MSG").setType(SMS_TYPE);
        Intent view = new Intent(Intent.ACTION_VIEW).setType(SMS_TYPE);
        return !pm.queryIntentActivities(send, 0).isEmpty()
                || !pm.queryIntentActivities(view, 0).isEmpty();
    }

    /** Counts the cpuN folders, falling back to the processors available to the VM. */
    public static int getCpuCoreCount() {
        // listFiles returns null when the folder is missing or unreadable, which falls through to
        // the VM count.
        File[] cpus = new File("/sys/devices/system/cpu").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                // Only entries such as cpu0 or cpu7 count; siblings such as cpufreq and cpuidle do
                // not match.
                if (cpu.isDirectory() && cpu.getName().matches("cpu\\d+")) {
                    count++;
                }
            }
        }
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /** Maximum frequency of cpu0 in kHz, or 0 when it can't be read. */
    public static long getCpuFrequency() {
        try {
            File f = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            // A missing file, unreadable content or a non-number all end in 0 through the catch;
            // readAll closes the stream.
            return Long.parseLong(new String(readAll(new FileInputStream(f)), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** False only for the soft float "armeabi" ABI (ARMv5/v6). */
    @SuppressWarnings("deprecation")
    public static boolean supportsHardFloat() {
        // Build.CPU_ABI names only the primary ABI.
        return !"armeabi".equals(Build.CPU_ABI);
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of s. */
    public static String hash(String s) {
        try {
            // The 16 digest bytes give 32 hex digits, high nibble first. For example, 0x0f gives
            // "0f", keeping the leading zero.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** Stores the URL-decoded install referrer in "prefs" under "referrer". */
    public static void handleReferrer(Context context, String referrer) {
        // A null referrer leaves any stored one in place.
        if (referrer == null) {
            return;
        }
        try {
            // For example, "utm_source%3Dgrid" becomes "utm_source=grid"; a "+" becomes a space.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (Exception e) {
            // keep the raw value when it is not valid URL encoding
        }
        context.getSharedPreferences(PREFS, 0).edit().putString("referrer", referrer).commit();
    }

    /** The versionName of this app, or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** ANDROID_ID, or a random UUID made once and kept in "prefs" under "deviceId". */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        id = prefs.getString("deviceId", null);
        // The UUID lives only in prefs, so clearing the app's data makes a new one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    /** The whole app-private file as UTF-8. */
    public static String readFile(Context context, String name) throws IOException {
        // This throws when the file does not exist.
        return new String(readAll(context.openFileInput(name)), StandardCharsets.UTF_8);
    }

    public static boolean fileExists(Context context, String name) {
        return context.getFileStreamPath(name).exists();
    }

    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }

    /** Copies in to out and closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        // in is closed even when a read or a write fails; out is left open for the caller.
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // 4096 is only the starting capacity; the buffer grows to hold the whole stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        copy(in, out);
        return out.toByteArray();
    }

    /** The cache file for url: cacheDir/images/hash(url). */
    private static File cacheFile(Context context, URL url) {
        // Hashing the full URL string gives each URL one fixed-length file name with no slashes in
        // it. Two URLs for the same image are cached twice.
        return new File(new File(context.getCacheDir(), "images"), hash(url.toString()));
    }

    /** The cached image of url, or null when it is not cached or can't be decoded. */
    public static BitmapDrawable getCachedDrawable(Context context, URL url) {
        File file = cacheFile(context, url);
        if (!file.isFile()) {
            return null;
        }
        // decodeFile returns null for a partial or non-image file; the file itself is left where
        // it is.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Downloads url into the image cache; returns the cached file, or null when that fails. */
    public static File downloadToCache(Context context, URL url) {
        File target = cacheFile(context, url);
        File tmp = null;
        URLConnection conn = null;
        try {
            File dir = target.getParentFile();
            // An existing folder skips mkdirs; a folder that can't be made ends the call with
            // null.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            conn = url.openConnection();
            // Each connect and each read may wait up to 10 s; a slow but steady download has no
            // overall limit.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only HTTP replies are checked. Any status other than 200, for example 204 or 304,
            // stores nothing.
            if (conn instanceof HttpURLConnection
                    && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // A temp file in the same folder means a half-written download never sits under the
            // cache name. It also keeps renameTo within one file system.
            tmp = File.createTempFile("img", ".tmp", dir);
            try (OutputStream out = new FileOutputStream(tmp)) {
                copy(conn.getInputStream(), out);
            }
            // The old copy is deleted first because java.io.File.renameTo onto an existing file is
            // platform-dependent.
            target.delete();
            if (!tmp.renameTo(target)) {
                return null;
            }
            // Clearing tmp keeps the finally block from deleting the file that was just renamed.
            tmp = null;
            return target;
        } catch (Exception e) {
            return null;
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    public static boolean isImageCached(Context context, URL url) {
        return cacheFile(context, url).isFile();
    }

    /** The cached image of url, downloading it first when needed; null when that fails. */
    public static Drawable loadImage(Context context, URL url) {
        // A cached file that won't decode is downloaded again, overwriting it.
        BitmapDrawable image = getCachedDrawable(context, url);
        if (image == null && downloadToCache(context, url) != null) {
            image = getCachedDrawable(context, url);
        }
        return image;
    }

    /** True when the package is installed; false for a null or empty name. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the package is one of the grid's friendIds and is installed. */
    public static boolean isAppInstalled(Context context, String packageName, Set<String> gridPackages) {
        // gridPackages is checked first, so a package outside the grid never reaches the package
        // manager.
        return gridPackages != null && gridPackages.contains(packageName) && isAppInstalled(context, packageName);
    }

    /** Another app's grid cell shows the "install" badge when that app is not installed. */
    public static boolean hasInstallBadge(Context context, String packageName) {
        // This uses the single-name check, so a null or empty name counts as not installed and
        // gets the badge.
        return !isAppInstalled(context, packageName);
    }

    /**
     * The paired edition of an app: "xfree" <-> "x", or with hd "xhd" <-> "x".
     */
    public static String getCounterpartPackage(String packageName, boolean hd) {
        // With hd false, "gamefree" gives "game" and "game" gives "gamefree"; with hd true,
        // "gamehd" gives "game". A name without the suffix always gains it, so "gamefree" with hd
        // true gives "gamefreehd".
        String suffix = hd ? "hd" : "free";
        return packageName.endsWith(suffix)
                ? packageName.substring(0, packageName.length() - suffix.length())
                : packageName + suffix;
    }

    /**
     * True when data is a JSON array of objects with string "id" and "title" and an
     * "appGroupItems" value whose items all have a "friendId".
     */
    public static boolean isGridDataValid(Context context, String data) {
        // A parse error, a non-object entry, or an exception while reading the items all give
        // false. An empty group array, or a group with no items, passes.
        try {
            JSONArray groups = new JSONArray(data);
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                // opt returns null for a missing key, so the instanceof test also rejects an
                // absent id or title; a numeric id fails too.
                if (!(group.opt("id") instanceof String) || !(group.opt("title") instanceof String)
                        || !group.has("appGroupItems")) {
                    return false;
                }
                JSONArray items = HttpUtils.getArray(group, "appGroupItems");
                for (int j = 0; j < items.length(); j++) {
                    if (!items.getJSONObject(j).has("friendId")) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Converts dp to pixels with the screen density, rounded. */
    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 1.5 is 24 px, and 5 dp at 1.5 is 7.5, which rounds up to 8
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
