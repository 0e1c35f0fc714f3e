/*
 * Holds off launching a target activity, named by the mainPackageName and mainClassName extras,
 * until the configuration reports the orientation given in reqScreenOrientation. onCreate launches
 * at once if the current orientation already matches; otherwise onConfigurationChanged waits for a
 * matching change. The launched flag keeps a later matching change from starting the target a
 * second time.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * This class waits until screen orientation is set to specific requested value and then starts
 * the main activity.
 *
 */
public class ScreenOrientationWaiterActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String className = ScreenOrientationWaiterActivity.class.getName();

    private String mainPackageName;

    private String mainClassName;

    private int requiredOrientation;

    private boolean launched = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        mainPackageName = extras.getString("mainPackageName");
        mainClassName = extras.getString("mainClassName");

        if (!extras.containsKey("reqScreenOrientation")) {
            // The key is required because a missing int would read as 0 and be compared as an
            // orientation.
            throw new IllegalArgumentException("Missing value for 'reqScreenOrientation' in bundle");            
        }
        requiredOrientation = extras.getInt("reqScreenOrientation");
        
        if (getResources().getConfiguration().orientation == requiredOrientation) {
            launchMainActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the first matching change launches; after that the activity is finishing.
        if (launched == false && newConfig.orientation == requiredOrientation) {
            // this is the configurationChange we waited for
            launchMainActivity();
        }
    }

    private void launchMainActivity() {
        launched = true;

        // Copies the incoming intent, so every extra is passed on to the target along with the new
        // component.
        Intent mainIntent = new Intent(getIntent());
        mainIntent.setClassName(mainPackageName, mainClassName);
        startActivity(mainIntent);

        // Finishing removes the waiter, so back from the target does not return to it.
        finish();
    }
}
