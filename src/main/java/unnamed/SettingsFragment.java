/*
 * Preference screen, built from an XML resource, that shows the installed version, opens the
 * licenses page and forwards the analytics opt-in switch to AnalyticsTracker. It listens for
 * preference changes only between onResume and onPause, and reports those same transitions to
 * NAApplication's visibility tracking.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import ly.sent.Notify.application.NAApplication;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SettingsFragment() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the package lookup fails, versionName stays null and the version row gets a null
        // summary.
        String versionName = null;

        try {
            versionName = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.findPreference("prefs_open_source_licenses").setOnPreferenceClickListener(new OpenSourceLicensesClickListener(this));
        this.findPreference("prefs_version_key").setSummary(versionName);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(2131034115);
    }

    public void onResume() {
        super.onResume();
        NAApplication.activityResumed();
        // Registered here and removed in onPause, so changes made while the screen is paused are
        // not forwarded.
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        super.onPause();
        NAApplication.activityPaused();
        this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // With the switch on, getBoolean returns true and optOut becomes false; with it off,
        // optOut is true. A missing key falls back to true, which means opted in.
        boolean optOut = true;
        if(key.equals("pref_improve_notify")) {
            this.findPreference(key);
            // opted out when the "improve" preference is switched off
            optOut = preferences.getBoolean(key, optOut)?false:optOut;
            AnalyticsTracker.getInstance(this.getActivity().getApplicationContext()).setOptOut(optOut);
        }

    }
}
