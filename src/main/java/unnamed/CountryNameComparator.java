/*
 * Orders ISO country codes by their country names in the default locale, ignoring case.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

import ly.sent.Notify.fragments.NACountryPickerFragment;

public class CountryNameComparator implements Comparator {

	public CountryNameComparator( NACountryPickerFragment f ) { fragment = f; }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCountryNames((String) lhs, (String) rhs);
	}

	public int compareCountryNames(String lhsCode, String rhsCode) {
			// A region-only Locale makes getDisplayCountry return the name; in English, "DE"
			// (Germany) sorts after "FR" (France).
			Locale lhsLocale = new Locale("", lhsCode);
			Locale rhsLocale = new Locale("", rhsCode);
			return lhsLocale.getDisplayCountry().compareToIgnoreCase(rhsLocale.getDisplayCountry());
	}

	final NACountryPickerFragment fragment;
}
