package unnamed;

import java.util.Comparator;
import java.util.Locale;

import ly.sent.Notify.fragments.NACountryPickerFragment;

/**
 * Orders ISO country codes by display names in the default locale, ignoring case.
 */
public class PickerCountryComparator implements Comparator {

	public PickerCountryComparator( NACountryPickerFragment f ) { fragment = f; }

	@Override
	public int compare(Object obj, Object obj1) {
		return compareCountryDisplayNames((String) obj, (String) obj1);
	}

	public int compareCountryDisplayNames(String s, String s1) {
		// Country-only locales, so getDisplayCountry gives the name for each code.
		Locale loc1 = new Locale("", s);
		Locale loc2 = new Locale("", s1);
		return loc1.getDisplayCountry().compareToIgnoreCase(loc2.getDisplayCountry());
	}

	final NACountryPickerFragment fragment;
}
