/*
 * Lets the user pick a country from a list of ISO country codes and hands the choice back to the
 * calling activity. The constructor loads and sorts the codes once; onCreateView gives that list
 * to a CountryAdapter and wires the search box to a CountrySearchListener. Tapping a row puts the
 * adapter's item under the "Selected Country" extra, sets RESULT_OK and finishes the activity. The
 * static accessors and the public sort, select and match methods give code outside the class
 * access to the private fields.
 */
package ly.sent.Notify.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import ly.sent.Notify.R;
import ly.sent.Notify.custom.CustomTypefaceSpan;

import unnamed.CountryAdapter;
import unnamed.CountryNameComparator;
import unnamed.CountrySearchListener;
import unnamed.PickerCountryComparator;

public class NACountryPickerFragment extends ListFragment {

    /**
     *
     *  OBJECTS
     *
     */
    private SearchView searchView;
    /**
     * Null until onCreateView runs; getAdapter and selectCountry return or use it directly.
     */
    private CountryAdapter adapter;

    /**
     *
     *  VARIABLES
     *
     */
    private Boolean sortedAscending = false;
    /**
     * Holds two-letter codes, not names; the constructor replaces this initial list and the
     * comparators decide the order.
     */
    private ArrayList<String> countryCodes = new ArrayList<String>();

    /**
     * Only stores the flag and returns the value passed in; it does not re-sort countryCodes.
     */
    public static Boolean setSortedAscending(NACountryPickerFragment fragment, Boolean sortedAscending) {
        fragment.sortedAscending = sortedAscending;
        return sortedAscending;
    }

    /**
     * Returns the field itself, not a copy, as a raw ArrayList, so a caller that changes it
     * changes this fragment's list.
     */
    public static ArrayList getCountryCodes(NACountryPickerFragment fragment) {
        return fragment.countryCodes;
    }

    public static CountryAdapter getAdapter(NACountryPickerFragment fragment) {
        return fragment.adapter;
    }

    public NACountryPickerFragment() {
        // Wrapping the fixed-size Arrays.asList view in a new ArrayList makes the list fully
        // changeable for later sorting or edits.
        countryCodes = new ArrayList<String>(Arrays.asList(java.util.Locale.getISOCountries()));

        // Sort it by ascending order
        Collections.sort(countryCodes, new CountryNameComparator(this));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The custom title font is applied only on API 18 and later; older devices keep the plain
        // title.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SpannableString s = new SpannableString(getActivity().getTitle());
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/FjallaOne-Regular.ttf");
            // The span covers the whole title, from index 0 to its length, and EXCLUSIVE_EXCLUSIVE
            // keeps it from extending to text inserted at either end.
            s.setSpan(new CustomTypefaceSpan("custom", tf), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(s);
        }


    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create view for current fragment
        LinearLayout rootView = (LinearLayout) inflater
                .inflate(R.layout.fragment_country_picker, container, false);

        // The adapter is given the countryCodes field built and sorted in the constructor.
        adapter = new CountryAdapter(
                getActivity(),
                countryCodes);

        setListAdapter(adapter);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new CountrySearchListener(this));

        return rootView;
    }

    public void sortCountries() {
        // Sorts in place with PickerCountryComparator; no adapter refresh happens here.
        Collections.sort(countryCodes,new PickerCountryComparator(this));
    }

    public void onResume() {
        super.onResume();
    }

    public void selectCountry(String countryName) {
        // Needs onCreateView to have run, since adapter is null before that.
        adapter.setSelectedCountry(countryName);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Return the selected country to the calling activity
        Intent userProfileIntent = new Intent();
        // The extra holds whatever the list view reports for that row, cast to String; the caller
        // must read the same "Selected Country" key.
        String countrySelected = (String) getListView().getItemAtPosition(position);
        userProfileIntent.putExtra("Selected Country", countrySelected);
        getActivity().setResult(Activity.RESULT_OK, userProfileIntent);
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishes without setting a result, so unless one was set earlier the caller
                // receives RESULT_CANCELED.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches by prefix on each country's display name in the default locale, ignoring case, and
     * returns codes rather than names: in an English locale "ger" yields DE for Germany. Empty
     * input matches every country, since every string starts with the empty string.
     */
    public ArrayList<String> getCountriesMatching(String input) {
        ArrayList<String> results = new ArrayList<String>();

        for (String countryCode : Locale.getISOCountries()) {
            Locale locale = new Locale("", countryCode);
            String countryName = locale.getDisplayCountry();

            if (countryName.toLowerCase().startsWith(input.toLowerCase())) {
                results.add(countryCode);
            }
        }
        return results;
    }
}
