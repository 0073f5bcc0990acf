package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import ly.sent.Notify.activities.NAStartActivity;

/**
 * Task for detecting the country code.
 */
public class CountryCodeTask extends AsyncTask<Void, Void, Integer> {
    final NAStartActivity activity;

    /**
     * Constructor: instantiate a country code task.
     *
     * @param activity the activity that this task runs under.
     */
    public CountryCodeTask(NAStartActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Runs on a background thread. The resulting Integer is passed to onPostExecute on the main
     * thread.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        return lookupCountryCode(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        this.logResult(integer);
    }

    /**
     * Actually determine the country code.
     *
     * @param voids the expected (and ignored void arguments).
     * @return the country code for the network country of the device, or for
     *         the first ISO country when the network country is unknown.
     */
    protected Integer lookupCountryCode(Void ... voids) {
        TelephonyManager localTelephonyManager =
                (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // This can be null or empty, for example when no network is registered. In that case the
        // first entry of the ISO country list is used instead.
        String val = localTelephonyManager.getNetworkCountryIso();
        String result = val;
        if ((val == null) || (val.equalsIgnoreCase(""))){
            result = Locale.getISOCountries()[0];
        }

        // Region keys are matched in upper case while the network ISO code is usually lower case,
        // so "us" becomes "US".
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(result.toUpperCase());
    }

    /**
     * Log the determined country code.
     *
     * @param result the result of querying the country code
     */
    protected void logResult(Integer result) {
        // String.valueOf writes "null" for a null result instead of throwing.
        AppLogger.log(Log.VERBOSE, "NAStartActivity", String.valueOf(result));
    }
}
