/*
 * Keeps the country spinner in step with the dialing-code field of a PhoneVerificationFragment.
 * After each edit it re-enables submit and turns the code into a region through libphonenumber. It
 * then replaces the single entry of the fragment's shared countryNames list with one of three
 * things: that region's display name, a global-country label when the code is unknown, or a search
 * prompt when the field is empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import ly.sent.Notify.R;

class CountryCodeWatcher implements TextWatcher {
    final PhoneVerificationFragment owner;

    CountryCodeWatcher(PhoneVerificationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = owner.countryCode.getText().toString();
        owner.submitButton.setEnabled(true);

        if (s.length() > 0) {
            // Text that is no int, such as "+44" or a number too long for one, counts as an
            // unknown code (0).
            int code;
            try {
                code = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                code = 0;
            }
            // libphonenumber returns "ZZ" for a code it does not know, 0 included. For example, 44
            // gives "GB", shown as "United Kingdom" in an English locale.
            String isoCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code);

            if (!isoCode.equalsIgnoreCase("ZZ")) {

                String displayCountry = new Locale("", isoCode).getDisplayCountry();

                // Clearing first keeps the list at one item, which CountryPickerTouchListener and
                // the submit path read as getItem(0).
                owner.countryNames.clear();
                owner.countryNames.add(displayCountry);
                owner.countryAdapter.notifyDataSetChanged();
            } else {

                String str = owner.getString(R.string.login_global_country_name);

                owner.countryNames.clear();
                owner.countryNames.add(str);
                owner.countryAdapter.notifyDataSetChanged();
            }

        } else {

            String str = owner.getString(R.string.phone_number_verification_search_for_country);

            owner.countryNames.clear();
            owner.countryNames.add(str);
            owner.countryAdapter.notifyDataSetChanged();

        }
    }
}
