/*
 * Receives the install-referrer broadcast and hands its referrer string to NetworkUtils. It then
 * re-dispatches the same intent to every receiver class named as a value in this receiver's
 * manifest meta-data. Each stage has its own try block, so a failure while handling the referrer
 * doesn't stop forwarding, and one failing receiver doesn't stop the rest.
 */
package com.ixtenix.funnetworks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtenix.funnetworks.util.NetworkUtils;

import java.util.Iterator;

public class InstallReferrer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            String referrer = extras.getString("referrer");
            NetworkUtils.handleReferrer(context, referrer);
        } catch (Exception err) {
            err.printStackTrace();
        }

        // forward the broadcast to every receiver class named in this receiver's meta-data
        try {
            // Meta-data keys are ignored. Each value must name a BroadcastReceiver class with a
            // public no-arg constructor. Without meta-data, metaData is null and the outer catch
            // ends forwarding.
            ActivityInfo ai = context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.ixtenix.funnetworks.InstallReferrer"), PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;
            Iterator<String> i = b.keySet().iterator();

            while(i.hasNext()) {
                String clsName = b.getString(i.next());
                try {
                    BroadcastReceiver receiver = (BroadcastReceiver)Class.forName(clsName).newInstance();
                    receiver.onReceive(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
