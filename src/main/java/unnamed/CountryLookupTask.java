/*
 * Looks up the international dialing code for a region code with libphonenumber off the main
 * thread, then shows it on the phone verification screen from the main thread. doInBackground
 * delegates to lookupCode and onPostExecute delegates to showCountryCode. The result is applied
 * only while NAApplication reports a visible activity and the fragment is still attached.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import ly.sent.Notify.application.NAApplication;

class CountryLookupTask extends AsyncTask<Void, Void, Integer> {
    final PhoneVerificationFragment owner;
    final String countryCode;
    final String countryName;

    CountryLookupTask(PhoneVerificationFragment owner, String countryCode, String countryName) {
        this.owner = owner;
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    protected Integer doInBackground(Void... params) {
        return this.lookupCode(params);
    }

    protected void onPostExecute(Integer code) {
        this.showCountryCode(code);
    }

    protected Integer lookupCode(Void... params) {
        // The region code is upper-cased first, so "us" becomes "US" and yields 1; an unknown
        // region yields 0.
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(this.countryCode.toUpperCase());
    }

    protected void showCountryCode(Integer code) {
        if(NAApplication.isActivityVisible() && this.owner.getActivity() != null) {
            this.owner.hideProgress();
            // Shrinks the country list to the single selected name.
            this.owner.countryNames.clear();
            this.owner.countryNames.add(this.countryName);
            this.owner.countryAdapter.notifyDataSetChanged();
            this.owner.countryCode.setText(Integer.toString(code.intValue()));
        }

    }
}
