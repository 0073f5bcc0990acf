/*
 * Shows a searchable grid of channels. setChannels keeps a private copy of the full list, and
 * filterChannels refills mFilteredChannels, the list the GroupListAdapter shows. The refill holds
 * either every channel or those whose display name starts with the query, sorted by
 * ChannelComparator. Grid clicks and search queries go to ChannelItemClickListener and
 * ChannelSearchListener, each built with this fragment. selectChannel passes the chosen channel to
 * the DataCallback. The adapter exists only after onActivityCreated, so channels set earlier are
 * held until then, and pausing clears the search.
 */
package ly.sent.Notify.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import ly.sent.Notify.R;

import unnamed.AnalyticsTracker;
import unnamed.BackStackFragmentHost;
import unnamed.Channel;
import unnamed.ChannelItemClickListener;
import unnamed.ChannelSearchListener;
import unnamed.DataCallback;
import unnamed.ChannelComparator;
import unnamed.GroupListAdapter;

public class NAChannelsFragment extends Fragment implements
        BackStackFragmentHost {

    private GridView mGridView;
    private GroupListAdapter mAdapter;
    private DataCallback mChannelSelectedListener;
    private String mActionBarTitle;
    private SearchView mSearchView;
    /**
     * Backs the adapter and stays the same instance; it is cleared and refilled in place so
     * notifyDataSetChanged reflects the new contents.
     */
    private ArrayList<Channel> mFilteredChannels;
    /**
     * Full unfiltered list, refilled from the caller's list so later changes to that list do not
     * affect it.
     */
    private ArrayList<Channel> mChannels = new ArrayList<>();

    public void setChannels(ArrayList<Channel> channels) {
        mChannels.clear();
        mChannels.addAll(channels);

        // Before onActivityCreated there is no adapter, so filtering is left to onActivityCreated.
        if (mAdapter != null) {
            refreshFilter();
        }
    }

    public void setChannelSelectedListener(DataCallback listener) {
        mChannelSelectedListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFilteredChannels = new ArrayList<>();
        mAdapter = new GroupListAdapter(getActivity(), mFilteredChannels);
        mGridView.setAdapter(mAdapter);
        // channels set before this point are shown now
        refreshFilter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_channels, container, false);
        view.requestFocus();
        mGridView = (GridView) view.findViewById(R.id.channel_grid_view);
        mGridView.setOnItemClickListener(new ChannelItemClickListener(this));

        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(new ChannelSearchListener(this));
        String hint = getResources().getString(R.string.channel_search_hint, getString(R.string.app_name));
        mSearchView.setQueryHint(hint);

        Context context = mSearchView.getContext();
        int searchPlateId = context.getResources().
                getIdentifier("android:id/search_plate", null, null);

        // Looks up the SearchView's inner text field to restyle it with white text and the
        // searchview_color hint.
        SearchView.SearchAutoComplete searchTextView=(SearchView.SearchAutoComplete)mSearchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHintTextColor(getResources().getColor(R.color.searchview_color) );



        // getDimension returns pixels, so dividing by density gives the number passed as SP; for
        // example, 24px at density 2.0 becomes 12.
        float returnToDpSize=  Resources.getSystem().getDisplayMetrics().density;

        float textSize =  getResources().getDimension(R.dimen.text_micro);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize/returnToDpSize);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance(getActivity()).reportActivityStart(
                getActivity());
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance(getActivity()).reportActivityStop(
                getActivity());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the query text and drops focus whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearSearch();
    }

    /**
     * Does nothing when the view is not yet created; an empty query shows every channel.
     */
    private void refreshFilter() {
        String query = "";
        if (mSearchView != null) {
            query = mSearchView.getQuery().toString();
            filterChannels(query);
        }
    }

    public void clearSearch() {
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
    }

    /**
     * The position indexes the filtered list, which is the list the grid shows.
     */
    public void selectChannel(int position) {
        mSearchView.clearFocus();

        Channel selectedChannel = mFilteredChannels.get(position);
        if (mChannelSelectedListener != null) {
            mChannelSelectedListener.onResult(selectedChannel);
        }
    }

    /**
     * Requires the adapter from onActivityCreated. An empty query copies every channel; any other
     * query keeps only prefix matches.
     */
    public void filterChannels(String searchText) {

        if (searchText.equalsIgnoreCase("")) {
            mFilteredChannels.clear();
            mFilteredChannels.addAll(mChannels);
        } else {
            mFilteredChannels.clear();
            mFilteredChannels.addAll(findChannelsByPrefix(searchText));
        }
        Collections.sort(mFilteredChannels, new ChannelComparator());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive prefix match on display name, using default-locale lowercasing; for
     * example, "sp" matches "Sports" but not "eSports".
     */
    public ArrayList<Channel> findChannelsByPrefix(String prefix) {
        ArrayList<Channel> matchingChannels = new ArrayList<Channel>();
        for (Channel channel : mChannels) {
            if (channel.getDisplayName().toLowerCase().startsWith(prefix.toLowerCase())) {
                // found one
                matchingChannels.add(channel);
            }
        }
        return matchingChannels;
    }


    @Override
    public String getBackStackFragmentActionBarTitle() {
        return mActionBarTitle;
    }

    @Override
    public void refreshBackStackFragment() {
        // Shows the up arrow and reapplies the current query to the channel list.
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // we don't really have a fragment, but this is how we refresh our channel grid
        refreshFilter();
    }


}
