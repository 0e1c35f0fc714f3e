/*
 * GCM intent service that reports registration changes to the server and turns incoming push
 * messages into notifications. Registration and unregistration each send one HTTP request built
 * from stored and device data, and any exception from that request is dropped. A message with both
 * short and long text becomes a status-bar notification that opens the package's Main activity.
 * Its reward and brush keys then decide whether it is rebroadcast, recorded in preferences, or
 * both.
 */
package com.ixtenix.funnetworks.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixtenix.funnetworks.ServerUrlBuilder;
import com.ixtenix.funnetworks.util.HttpUtils;
import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.R;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class GcmIntentService extends GCMBaseIntentService {
	public GcmIntentService() {
		super("android@mail.example");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The base URL is read from the stored pnp preference and device details are appended as
		// query parameters; a null registration id is sent as an empty value.
		String s = context.getSharedPreferences("prefs", 0).getString("pnp", "");
		String url = s + "?appname=" + context.getPackageName() + "&pt=" +
			(registrationId == null ? "" : registrationId) + "&model=" +
			URLEncoder.encode(Build.MODEL) + "&os=" +
			URLEncoder.encode(Build.VERSION.RELEASE) + "&lc=" +
			Locale.getDefault().getLanguage() + "&v=" +
			URLEncoder.encode(NetworkUtils.getAppVersion(context)) + "&did=" +
			NetworkUtils.getDeviceId(context) + "&tz=" +
			URLEncoder.encode(TimeZone.getDefault().getDisplayName()) + "&tzo=" +
			TimeZone.getDefault().getRawOffset() / 1000;
		try {
			HttpUtils.sendRequest(ServerUrlBuilder.switchToApps2(url, ServerUrlBuilder.isApps2Enabled(context)), null, ServerUrlBuilder.getPartnerId());
		} catch (Exception e) {
			// A JSONException whose message starts with the given prefix returns early; every
			// other exception is swallowed as well, so this callback never throws.
			if (e instanceof JSONException) {
				String exceptionMessage = e.getMessage();
				if (exceptionMessage != null && exceptionMessage.startsWith("Value OK")) {
					return;
				}
			}
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		try {
			// The package name and device id fill the two %s slots of the delete path, in that
			// order.
			HttpUtils.sendRequest(String.format(ServerUrlBuilder.switchToApps2("http://apps.server.example/rest/talkingFriends/v1/push-notification/delete/%s/%s/", ServerUrlBuilder.isApps2Enabled(context)),
				getPackageName(), NetworkUtils.getDeviceId(context)), null, ServerUrlBuilder.getPartnerId());
		} catch (Exception e) {
			if (e instanceof JSONException) {
				String exceptionMessage = e.getMessage();
				if (exceptionMessage != null && exceptionMessage.startsWith("Value OK")) {
					return;
				}
			}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String shortText = extras.getString("short");
			if (shortText != null) {
				String title = extras.getString("title");
				String longText = extras.getString("long");
				if (longText != null) {
					Intent notificationIntent;
					try {
						// The target is the class named Main in the app's package; if it cannot be
						// loaded, no notification is shown.
						notificationIntent = new Intent(context, Class.forName(context.getPackageName() + ".Main"));
					} catch (ClassNotFoundException e) {
						return;
					}

					long when = System.currentTimeMillis();

					notificationIntent.putExtra("launchedViaNotification", when);
					// The launch time rides along as an extra, and FLAG_ONE_SHOT lets this pending
					// intent be sent only once.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_ONE_SHOT);

					// build a basic notification
					Notification notification = new Notification(R.drawable.icon, shortText, when);
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;

					// The value "true" uses the system default sound, the bundled file name maps
					// to its raw resource by id, and any other value is used as a resource path
					// within this package.
					if (extras.containsKey("sound")) {
						if (extras.getString("sound").equals("true")) {
							notification.defaults |= Notification.DEFAULT_SOUND;
						} else if (extras.getString("sound").equals("tf_notification.wav")) {
							String soundUri = "android.resource://" + context.getPackageName() + "/" + R.raw.tf_notification;
							notification.sound = Uri.parse(soundUri);
						} else {
							String soundUri = "android.resource://" + context.getPackageName() + "/" + extras.getString("sound");
							notification.sound = Uri.parse(soundUri);
						}
					}

					notification.setLatestEventInfo(context, title, longText, contentIntent);

					// without a title, show the text in the custom notification layout
					if (title == null) {
						notification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification);
						notification.contentView.setImageViewResource(R.id.app_icon, R.drawable.icon);
						notification.contentView.setTextViewText(R.id.notification_text, longText);
					}

					// A fixed id means each new message replaces the previous notification instead
					// of adding another one.
					final int NOTIFICATION_ID = 1232;
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(NOTIFICATION_ID, notification);

					// A message without reward, or with both reward and brush, is rebroadcast with
					// all its extras, and a brush message is recorded first; a reward without
					// brush is only recorded and not broadcast.
					if (!extras.containsKey("reward") || (extras.containsKey("reward") && extras.containsKey("brush"))) {
						if (extras.containsKey("brush")) {
							saveNotificationState(context, true);
						}

						// create a notification received event intent that we can broadcast
						Intent broadcastIntent = new Intent(Intent.ACTION_MAIN);
						broadcastIntent.putExtras(intent);
						context.sendBroadcast(broadcastIntent);
					} else {
						saveNotificationState(context, false);
					}
				}
			}
		}
	}

	/**
	 * Passing true records the brush flag together with the current time; false records only the
	 * gotNotification flag. Each call commits at once.
	 */
	private static void saveNotificationState(Context context, boolean isReward) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		if (!isReward) {
			editor.putBoolean("gotNotification", true);
		} else {
			editor.putBoolean("gotBrushNotification", true);
			editor.putLong("gotBrushNotificationTS", System.currentTimeMillis());
		}
		editor.commit();
	}
}
