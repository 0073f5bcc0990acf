package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;
import java.util.Locale;

/**
 * Utility to review the country list.
 */
public class CountryAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final List<String> items;
    /**
     * Compared case-insensitively against each row's localized display name, not against its
     * region code.
     */
    private String selectedCountry = "";

    /**
     * Instantiate a country adapter, that can manage a collection
     * of strings as a list.
     *
     * @param activity the activity that displays this adapter.
     * @param countries the list of available countries.
     */
    public CountryAdapter(Activity activity, List<String> countries) {
        // The id passed up is used only by ArrayAdapter's own view creation. getView inflates the
        // row layout itself.
        super(activity, 2130903078, countries);

        this.activity = activity;
        this.selectedCountry = "";
        this.items = countries;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CountryRowHolder holder = null;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(2130903078, null);
            holder = new CountryRowHolder();

            holder.codeView = (CheckedTextView) rowView.findViewById(2131427445);
            holder.nameLabel = (TextView) rowView.findViewById(2131427444);
            rowView.setTag(holder);
        }

        String regionCode = items.get(position);
        holder = (CountryRowHolder) rowView.getTag();
        // Items are region codes. A Locale with an empty language gives the country name in the
        // default locale, and the dialling code lookup uses the code in upper case.
        Locale region = new Locale("", regionCode);

        String displayName = region.getDisplayCountry();
        String code = "+" + Integer.toString(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode.toUpperCase()));

        holder.codeView.setText(code);
        holder.nameLabel.setText(displayName);


        // setSelectedCountry must receive the displayed name, such as "Germany" for "de" in an
        // English locale. Both branches set the check state, so recycled rows never keep an old
        // tick.
        if (displayName.equalsIgnoreCase(getSelectedCountry())) {
            holder.codeView.setChecked(true);
        } else {
            holder.codeView.setChecked(false);
        }
        return rowView;
    }


    /**
     * Get the name of the current country.
     *
     * @return the current country name.
     */
    public String getSelectedCountry() {
        return selectedCountry;
    }


    /**
     * Set the country that has been selected.
     *
     * @param country the country.
     */
    public void setSelectedCountry(final String country) {
        selectedCountry = country;
    }

}
