/*
 * Sorts ISO country codes by their displayed names in the default locale, ignoring case, rather
 * than by the codes.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

import ly.sent.Notify.fragments.NACountryPickerFragment;

public class PickerCountryComparator implements Comparator {

	public PickerCountryComparator( NACountryPickerFragment f ) { fragment = f; }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCountryDisplayNames((String) lhs, (String) rhs);
	}

	public int compareCountryDisplayNames(String lhsCode, String rhsCode) {
		// Each code becomes a region-only Locale so getDisplayCountry gives its name; in English,
		// "DE" follows "FR".
		Locale lhsLocale = new Locale("", lhsCode);
		Locale rhsLocale = new Locale("", rhsCode);
		return lhsLocale.getDisplayCountry().compareToIgnoreCase(rhsLocale.getDisplayCountry());
	}

	final NACountryPickerFragment fragment;
}
