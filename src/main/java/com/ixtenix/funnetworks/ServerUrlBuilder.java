/*
 * Assembles backend request URLs from static configuration, which the setters store, and from
 * device facts read at call time. buildFullUrl and buildPrefixedUrl differ only in their base, and
 * both append buildQuery's parameters. buildFullUrl uses baseUrl, optionally moved to the
 * alternate host, and buildPrefixedUrl uses urlPrefix. buildReportUrl instead signs a device and
 * app id pair. The setters must run before building: an unset string field is appended as "null",
 * and a null appVersion makes URLEncoder throw.
 */
package com.ixtenix.funnetworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ServerUrlBuilder {

	public static final String TAG = ServerUrlBuilder.class.getName();
	/**
	 * Whether this external-storage folder exists decides if setBaseUrl switches to the
	 * development backend.
	 */
	public static File develDir = new File(
			Environment.getExternalStorageDirectory(), "Android/.devel");

	/**
	 * Each name yields an optional toy parameter, sent only when the matching prefs key exists.
	 */
	public static final String[] toyNames = { "Tom", "Angela", "Ginger" };
	private static String baseUrl;
	private static String urlPrefix;
	private static String partnerId;
	private static String appName;
	private static String appVersion;
	private static String deviceId;
	private static boolean vsgEnabled = false;
	private static boolean sendCpuInfo = false;
	private static boolean iapUser = false;
	private static boolean cmFlag = false;
	private static boolean adOffers = false;

	/**
	 * Display size is measured once and cached for the process; screenWidth always holds the
	 * shorter side, so the values don't depend on orientation.
	 */
	private static DisplayMetrics displayMetrics;
	private static int screenWidth;
	private static int screenHeight;

	public static String buildFullUrl(long lastUpdate, long newsTs,
			boolean apps2, Context context, boolean realPages,
			long interstitialAdTs) {
		StringBuilder sb = new StringBuilder();
		String url = baseUrl;
		// apps2 only rewrites the host; the query is built the same either way.
		url = switchToApps2(url, apps2);
		sb.append(url).append(
				buildQuery(lastUpdate, newsTs, context, realPages,
						interstitialAdTs));
		return sb.toString();
	}

	public static String buildPrefixedUrl(Context context) {
		StringBuilder sb = new StringBuilder();
		// Passes 0 timestamps and no real pages, and passes -1 so the interstitialAdTs parameter
		// is left out.
		sb.append(urlPrefix).append(
				buildQuery(0, 0, context, false, -1));
		return sb.toString();
	}

	public static String buildReportUrl(boolean apps2, String appId) {
		StringBuilder sb = new StringBuilder();
		String url = "http://apps.api.example/rest/talkingFriends/v2/report-ia";
		url = switchToApps2(url, apps2);
		// The signature hashes device id, app id and a fixed suffix joined without separators, so
		// the server must rebuild exactly that string.
		sb.append(url).append("/?udid=").append(deviceId)
				.append("&sig=")
				.append(NetworkUtils.hash(deviceId + appId + "YOUR_SIGNATURE_SALT"));
		return sb.toString();
	}

	private static String buildQuery(long lastUpdate, long newsTs,
			Context context, boolean realPages, long interstitialAdTs) {
		StringBuilder sb = new StringBuilder();
		// The first call must pass an Activity, since the context is cast to read window metrics;
		// later calls reuse the cache and accept any Context.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			WindowManager wm = ((Activity) context).getWindowManager();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			// Example: a landscape 1920x1080 display takes the else branch, giving screenWidth
			// 1080 and screenHeight 1920.
			if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				screenHeight = displayMetrics.widthPixels;
				screenWidth = displayMetrics.heightPixels;
			}
		}

		// Whether any activity resolves this store-details intent feeds the gplay parameter at the
		// end of the query.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		// jb is true if either su binary exists. Booleans print as true or false, except o7msg,
		// which is sent as 1 or 0.
		sb.append("/?appname=").append(appName).append("&model=")
				.append(URLEncoder.encode(Build.MODEL)).append("&sdk=")
				.append(Build.VERSION.SDK)
				.append("&jb=")
				// rooted-device check
				.append(
						new File("/system/bin/su").exists()
								|| new File("/system/xbin/su").exists())
				.append("&iapu=").append(iapUser)
				.append("&os=").append(
						URLEncoder.encode(Build.VERSION.RELEASE)).append("&cc=")
				.append(Locale.getDefault().getCountry()).append("&lc=")
				.append(Locale.getDefault().getLanguage())
				.append("&v=").append(URLEncoder.encode(appVersion))
				.append("&did=").append(deviceId).append("&last_update=")
				.append(lastUpdate).append("&newsTs=").append(newsTs).append(
						"&vsg=").append(vsgEnabled).append(
						"&" + "o7msg="
								+ (NetworkUtils.isMessagingEnabled(context) ? "1" : "0"))
				.append("&wifi=").append(NetworkUtils.getWifiState(context));
		// cpu is four comma-separated values: core count, frequency, native CPU family and the
		// lowest bit of the feature mask (a mask of 6 sends 0). It needs the native library
		// loaded, or the JFFMPEG calls throw UnsatisfiedLinkError.
		if (sendCpuInfo) {
			sb.append("&cpu=").append(NetworkUtils.getCpuCoreCount()).append(",").append(
					NetworkUtils.getCpuFrequency()).append(",").append(
					JFFMPEG.getCPUFamily()).append(",").append(
					(JFFMPEG.getCPUFeatures() & 1));
		}

		// rp appears only when realPages is true, and interstitialAdTs only when it isn't -1, so
		// -1 means "omit". ssc comes from the scaleFactor resource.
		sb.append("&lv=").append("2.0").append((realPages ? "&rp=true" : ""))
				.append(
						(interstitialAdTs != -1 ? "&interstitialAdTs="
								+ interstitialAdTs : "")).append("&cm=")
				.append(cmFlag).append("&adOffers=").append(adOffers).append(
						buildToyParams(context)).append("&w=").append(
						screenWidth).append("&h=").append(screenHeight).append(
						"&ssc=").append(context.getString(R.string.scaleFactor))
				// check if Google Play is present on the device
				.append("&gplay=").append(!activities.isEmpty());
		return sb.toString();
	}

	private static String buildToyParams(Context context) {
		// Mode 0 is MODE_PRIVATE; this same prefs file also holds the apps2 flag.
		SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
		String toyParams = "";
		for (int i = 0; i < toyNames.length; i++) {
			// Absent keys are skipped: with only toyTom=5 stored the result is "&toyTom=5", and
			// with none stored it is empty.
			if (prefs.contains("toy" + toyNames[i])) {
				toyParams += "&toy" + toyNames[i] + "="
						+ prefs.getLong("toy" + toyNames[i], 0);
			}
		}
		return toyParams;
	}

	public static void setPartnerId(String partnerId) {
		ServerUrlBuilder.partnerId = partnerId;
	}

	public static void setDeviceId(String deviceId) {
		ServerUrlBuilder.deviceId = deviceId;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setAppVersion(String appVersion) {
		ServerUrlBuilder.appVersion = appVersion;
	}

	public static String getPartnerId() {
		return partnerId;
	}

	public static void setAppName(String appName) {
		ServerUrlBuilder.appName = appName;
	}

	public static void setBaseUrl(String url) {
		// The given url is kept if it equals the production URL or the devel folder is missing;
		// only otherwise is the devel URL used. A null url throws here.
		if (url
				.equals("http://apps.api.example/rest/talkingFriends/v2/Android")
				|| !develDir.exists()) {
			baseUrl = url;
		} else {
			baseUrl = "http://dev.backend.example/rest/talkingFriends/v2/Android-devel";
		}
	}

	public static void setUrlPrefix(String urlPrefix) {
		ServerUrlBuilder.urlPrefix = urlPrefix;
	}

	public static String switchToApps2(String url, boolean apps2) {
		// A plain substring replace over the whole URL; with apps2 false the URL is returned
		// untouched.
		return apps2 ? url.replace("apps.api.example", "apps2.api.example")
				: url;
	}

	public static boolean isApps2Enabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
		// Defaults to false when the flag was never stored.
		return prefs.getBoolean("apps2", false);
	}

	public static void setApps2Enabled(Context context, boolean apps2) {
		// commit() writes synchronously, and its success result is not checked.
		context.getSharedPreferences("prefs", 0).edit().putBoolean("apps2",
				apps2).commit();
	}

}
