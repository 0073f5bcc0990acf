/*
 * Preference click handler that opens the bundled HTML licenses asset in the app's web-view
 * activity, with a matching action-bar title.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import ly.sent.Notify.activities.NAWebViewActivity;
import ly.sent.Notify.application.NAApplication;

class OpenSourceLicensesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    OpenSourceLicensesClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(NAApplication.getContext(), NAWebViewActivity.class);
        intent.putExtra("ab_title", "Open Source Licenses");
        intent.putExtra("url", "file:///android_asset/file.html");
        this.owner.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
