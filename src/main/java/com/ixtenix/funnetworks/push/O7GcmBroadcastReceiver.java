/*
 * GCM broadcast receiver that hands GCM intents to GcmIntentService by returning that class's
 * name.
 */
package com.ixtenix.funnetworks.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class O7GcmBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GcmIntentService.class.getName();
	}
}
