/*
 * Rebuilds the country picker's code list when the search text changes or is submitted. Empty text
 * brings back every ISO country, and any other text keeps only the matching ones; then the list is
 * sorted and the adapter refreshed. The sortedAscending flag is set to false for the full list and
 * to true for a filtered one. For the full list the flag is set before sortCountries, and for a
 * filtered list after it.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import java.util.Arrays;
import java.util.Locale;

import ly.sent.Notify.fragments.NACountryPickerFragment;

public class CountrySearchListener implements SearchView.OnQueryTextListener {

	public CountrySearchListener( NACountryPickerFragment f ) { fragment = f; }

	@Override
	public boolean onQueryTextSubmit(String query) {
		if ( query.equalsIgnoreCase("") ) {
			NACountryPickerFragment.setSortedAscending(fragment, false);
			NACountryPickerFragment.getCountryCodes(fragment).addAll( Arrays.asList( Locale.getISOCountries() ) );
			fragment.sortCountries();
			NACountryPickerFragment.getAdapter(fragment).notifyDataSetChanged();
		} else {
			NACountryPickerFragment.getCountryCodes(fragment).clear();
			// The codes come from getCountriesMatching on the fragment, replacing the list's
			// contents.
			NACountryPickerFragment.getCountryCodes(fragment).addAll( fragment.getCountriesMatching( query ) );
			fragment.sortCountries();
			NACountryPickerFragment.getAdapter(fragment).notifyDataSetChanged();
			NACountryPickerFragment.setSortedAscending(fragment, true);
		}
		// False lets the search view carry on with its default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Empty text, as after the field is cleared, rebuilds the list from
		// Locale.getISOCountries().
		if ( query.equalsIgnoreCase("") ) {
			NACountryPickerFragment.setSortedAscending( fragment, false );
			NACountryPickerFragment.getCountryCodes(fragment).clear();
			NACountryPickerFragment.getCountryCodes(fragment).addAll( Arrays.asList( Locale.getISOCountries() ) );
			fragment.sortCountries();
			NACountryPickerFragment.getAdapter(fragment).notifyDataSetChanged();
		} else {
			NACountryPickerFragment.getCountryCodes(fragment).clear();
			NACountryPickerFragment.getCountryCodes(fragment).addAll( fragment.getCountriesMatching( query ) );
			fragment.sortCountries();
			NACountryPickerFragment.getAdapter(fragment).notifyDataSetChanged();
			NACountryPickerFragment.setSortedAscending( fragment, true );
		}
		// True marks the change as handled.
		return true;
	}

	final NACountryPickerFragment fragment;
}
