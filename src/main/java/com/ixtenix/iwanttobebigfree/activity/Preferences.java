/*
 * Shows the app's settings screen from the preferences XML in sensor landscape, and drops the
 * notifications option when push messaging cannot be used. Toggling that checkbox registers the
 * app with GCM or unregisters it, so the checkbox state and the registration change together.
 */
package com.ixtenix.iwanttobebigfree.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.iwanttobebigfree.R;

public class Preferences extends PreferenceActivity {

    @SuppressWarnings("unused")
    private static final String className = Preferences.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE only exists from Gingerbread on, so older devices
        // keep their default orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

	    // Load the preferences from an XML resource
	    addPreferencesFromResource(R.xml.preferences);

        // Hide the notifications category below Froyo or when no "pnp" entry is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO
                || !this.getSharedPreferences("prefs", 0).contains("pnp")) {
            CheckBoxPreference notificationsPref = (CheckBoxPreference)findPreference("notifications");
            PreferenceCategory notificationsCategory = (PreferenceCategory) findPreference("notifications_category");
            // The checkbox is taken out of its category first, then the empty category is removed
            // from the screen, so no empty heading is left.
            notificationsCategory.removePreference(notificationsPref);
            getPreferenceScreen().removePreference(notificationsCategory);
		}
	}

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();

        if (key.equals("notifications")) {
            // The checkbox has already toggled when the tree click arrives, so isChecked gives the
            // new state: checked registers, unchecked unregisters.
            if (((CheckBoxPreference) preference).isChecked()) {
                GCMRegistrar.register(getApplicationContext(), "android@mail.example");
            } else {
                GCMRegistrar.unregister(getApplicationContext());
            }
        }

        // Every key is reported as handled, not only notifications.
        return true;
    }
}
