// Stand-in for GCMBaseIntentService of the GCM client library (com.google.android.gcm), which no
// registry here serves. It turns GCM intents into calls on the app's callbacks and remembers the
// registration id in SharedPreferences.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_ERROR = "error";
	static final String PREFS_NAME = "com.google.android.gcm";
	static final String PREF_REG_ID = "regId";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				prefs.edit().putString(PREF_REG_ID, registrationId).commit();
				onRegistered(this, registrationId);
			} else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				// Without a remembered id the app gets "", as there is nothing to forget.
				String oldId = prefs.getString(PREF_REG_ID, "");
				prefs.edit().remove(PREF_REG_ID).commit();
				onUnregistered(this, oldId);
			} else if (intent.getStringExtra(EXTRA_ERROR) != null) {
				onError(this, intent.getStringExtra(EXTRA_ERROR));
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(this, intent);
		}
	}
}
