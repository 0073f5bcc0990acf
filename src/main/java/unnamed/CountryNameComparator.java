package unnamed;

import java.util.Comparator;
import java.util.Locale;

import ly.sent.Notify.fragments.NACountryPickerFragment;

/**
 * Orders ISO country codes by their display names in the default locale, ignoring case.
 */
public class CountryNameComparator implements Comparator {

	public CountryNameComparator( NACountryPickerFragment f ) { fragment = f; }

	@Override
	public int compare(Object obj, Object obj1) {
		return compareCountryNames((String) obj, (String) obj1);
	}

	public int compareCountryNames(String s, String s1) {
			// A locale with only a country part, built from the code.
			Locale locale = new Locale("", s);
			Locale locale1 = new Locale("", s1);
			return locale.getDisplayCountry().compareToIgnoreCase(locale1.getDisplayCountry());
	}

	final NACountryPickerFragment fragment;
}
