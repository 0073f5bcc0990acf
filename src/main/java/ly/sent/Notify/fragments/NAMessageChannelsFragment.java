/*
 * Lists the current user's subscribed channels in a grid that a search box narrows by name prefix,
 * and opens a channel's conversation when it is tapped. Data flows from the user channel store
 * (subscribed ids) through the channel cache into mSubscribedChannelsList, then into the sorted
 * mFilteredSubscribedChannelsList that backs the GroupListAdapter. Each refresh shows local data
 * first and calls ChannelHandler.fetchChannels, whose completed and failed callbacks both rebuild
 * the lists from the local stores. A tap shows a non-cancelable progress dialog and asks
 * MessageHandler to connect with a ChannelStartCallback; switchToConversationFragment replaces the
 * parent's container with an NAConversationFragment, either directly or deferred to onResume
 * through the switchToConversationFragment flag and mChannelId.
 */
package ly.sent.Notify.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.application.NAApplication;

import unnamed.GroupListAdapter;
import unnamed.ChannelComparator;
import unnamed.BackStackFragmentHost;
import unnamed.SearchQueryListener;
import unnamed.ChannelClickListener;
import unnamed.ChannelStartCallback;
import unnamed.ChannelsDialogClickListener;
import unnamed.ServiceLocator;
import unnamed.ChannelHandler;
import unnamed.MessageHandler;
import unnamed.NetworkRequestCallback;
import unnamed.Channel;
import unnamed.AppLogger;

public class NAMessageChannelsFragment extends Fragment implements BackStackFragmentHost, NetworkRequestCallback{
    private static final String TAG = "NAMessageChannelsFragment";

    /**
     * Set together with mChannelId to defer opening a conversation; onResume opens it and then
     * clears both.
     */
    public boolean switchToConversationFragment = false;

    public String mChannelId = "";

    /**
     * List of Subscribed Channels.
     */
    private ArrayList<Channel> mSubscribedChannelsList;

    /**
     * Set to true when a channel is tapped; ChannelStartCallback clears it on success and on
     * failure, so onResume shows the dialog again only while the connection is in flight.
     */
    public boolean shouldShowProgressDialog = false;

    /**
     * Replaced by each showProgressDialog call; onPause dismisses only the latest one, and it
     * stays null until the first.
     */
    public ProgressDialog progress;

    /**
     * Adapter to back the list of Channels.
     */
    private GroupListAdapter mSubscribedChannelsAdapter;

    private SearchView mSearchViewSubscribedChannels;

    private GridView mGridViewSubscribedChannels;

    /**
     * Backing list for the grid adapter; after onActivityCreated it is only cleared and refilled,
     * never reassigned.
     */
    private ArrayList<Channel> mFilteredSubscribedChannelsList;

    /**
     *  FRAGMENT LIFECYCLE METHODS
     */

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView runs before this, so the grid view used below already exists.
        mSubscribedChannelsList = new ArrayList<Channel>();
        mFilteredSubscribedChannelsList = new ArrayList<Channel>();

        mSubscribedChannelsAdapter = new GroupListAdapter(getActivity(), mFilteredSubscribedChannelsList);
        mGridViewSubscribedChannels.setAdapter(mSubscribedChannelsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create view for current fragment
        LinearLayout rootView = (LinearLayout) inflater
                .inflate(R.layout.fragment_message_channels, container, false);

        setHasOptionsMenu(true);

        mSearchViewSubscribedChannels = (SearchView) rootView
                .findViewById(R.id.search_view_subscribed_channels);
        mSearchViewSubscribedChannels.setOnQueryTextListener(new SearchQueryListener(this));

        mSearchViewSubscribedChannels
                .setQueryHint(getResources().getString(
                        R.string.str_find_network, getString(2131165252)));

        // The search field's inner text box is looked up by the appcompat id search_src_text so
        // its text and hint colours and size can be set.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) mSearchViewSubscribedChannels
                .findViewById(R.id.search_src_text);
        theTextArea.setTextColor(Color.WHITE);
        theTextArea.setHintTextColor(getResources().getColor(R.color.white_translucent));
        // getDimension already returns pixels scaled for the screen, so the size is passed as
        // COMPLEX_UNIT_PX; the default unit would scale it a second time.
        theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dimen_text_view_search_hint_text_size));

        mGridViewSubscribedChannels = (GridView) rootView
                .findViewById(R.id.grid_view_fragment_subscribed_networks);
        mGridViewSubscribedChannels.setOnItemClickListener(new ChannelClickListener(this));

        return rootView;
    }

    /**
     * position indexes the filtered list, which is what the grid shows; indexing
     * mSubscribedChannelsList would pick the wrong channel while a search is active.
     */
    public final void onChannelTapped(int position) {
        mSearchViewSubscribedChannels.clearFocus();

        Channel item = mFilteredSubscribedChannelsList.get(position);

        String id = item.getId();

        showConversationWithChannelId(id);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending switch takes the place of the refresh; if the flag is set but mChannelId is
        // null or empty, this resume neither switches nor refreshes and the flag stays set.
        if (switchToConversationFragment) {
            if (mChannelId != null && !mChannelId.equalsIgnoreCase("")) {
                switchToConversationFragment(mChannelId);
                switchToConversationFragment = false;
                mChannelId = "";
            }
        } else {
            // onPause dismissed any dialog, so it is shown again while a connection started by a
            // tap is still pending.
            if (shouldShowProgressDialog) {
                showProgressDialog();
            }
            refreshSubscribedChannelInformation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null until the first tap shows a dialog.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public Object onNetworkRequestError() {
        // Returns null and changes nothing.
        return null;
    }

    /**
     * Loads the stored subscribed channels, applies the current filter and
     * then requests the channels from the network.
     */
    private void refreshSubscribedChannelInformation() {
        // Skipped until onCreateView has created the search view, since the filter reads its
        // query.
        if (mSearchViewSubscribedChannels != null) {
            // Load existing subscribed channels list synchronously
            populateSubscribedChannels();
            // Then filter the channels
            filterChannelsWithSearchString(mSearchViewSubscribedChannels.getQuery().toString());
            // And finally fetch content from the network; results arrive in the network callbacks
            ChannelHandler.fetchChannels(this);
        }
    }

    /**
     * Requires a current user in ServiceLocator. The store is reloaded before the ids are read so
     * they reflect its latest subscriptions; the cache result is cast to ArrayList<Channel> and
     * replaces the list's contents.
     */
    private void populateSubscribedChannels() {
        // Reload the subscriptions of the current user
        ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

        // Load Channel with Channel Ids
        ArrayList<String> subscribedChannelIds = ServiceLocator.getInstance().getUserChannelStore()
                .getSubscribedChannelIds(ServiceLocator.getInstance().getCurrentUser().getId());

        mSubscribedChannelsList.clear();
        mSubscribedChannelsList.addAll((ArrayList<Channel>) ServiceLocator.getInstance().getChannelCache()
                .getChannelsByIds(subscribedChannelIds, false));
    }

    /**
     * Filters a list of Channels based on a search string input.
     *
     * @param searchString String to filter the list of Channels.
     */

    public final void filterChannelsWithSearchString(String searchString) {
        // Filter list locally
        if (searchString.equalsIgnoreCase("")) {
            // Show full list
            mFilteredSubscribedChannelsList.clear();
            mFilteredSubscribedChannelsList.addAll(mSubscribedChannelsList);
        } else {
            // Filter list

            mFilteredSubscribedChannelsList.clear();
            // Refilled in place from the prefix matches of mSubscribedChannelsList; a query with
            // no matches leaves the grid empty.
            mFilteredSubscribedChannelsList.addAll(getFilteredChannels(searchString));
        }

        // Both branches are sorted with ChannelComparator before the adapter is told to redraw, so
        // the order is the same with or without a query.
        Collections.sort(mFilteredSubscribedChannelsList, new ChannelComparator());

        mSubscribedChannelsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps channels whose display name starts with the query, ignoring case: "ne" keeps "News"
     * and "network" but not "Tech News".
     */
    private Collection<? extends Channel> getFilteredChannels(
            String searchString) {
        ArrayList<Channel> resultsArrayList = new ArrayList<Channel>();

        for (Channel item : mSubscribedChannelsList) {
            String itemName = item.getDisplayName();
            if (itemName.toLowerCase().startsWith(searchString.toLowerCase())) {
                resultsArrayList.add(item);
            }
        }
        return resultsArrayList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up pops the parent fragment's child back stack; it assumes this fragment is
                // nested in a parent.
                getParentFragment().getChildFragmentManager()
                        .popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getBackStackFragmentActionBarTitle() {
        // Reinstate Original Navigation Bar Title
        return getResources().getString(R.string.str_fragment_title_message_channels,
                getResources().getString(R.string.str_title_activity_my_networks));
    }

    /**
     * Called when this fragment is back on top of the stack: Up is re-enabled and the channels are
     * reloaded as on resume; the activity must be an ActionBarActivity.
     */
    public void refreshBackStackFragment() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshSubscribedChannelInformation();
    }

    /******************************************************************************
     * CALLBACKS
     ******************************************************************************/

    @Override
    public Object onNetworkRequestCompleted() {
        // The fetch can finish after the fragment has left its activity; then nothing is updated
        // and only a log line is written.
        if(getActivity() != null) {
            populateSubscribedChannels();
            // Then update the UI for theses New Channels
            filterChannelsWithSearchString(mSearchViewSubscribedChannels.getQuery().toString());
        } else {
            AppLogger.log(Log.VERBOSE, TAG, "Content view not created yet");
        }

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        // A failed fetch still rebuilds from the local stores, so cached channels stay on screen.
        if(getActivity() != null) {
            populateSubscribedChannels();
            // Then update the UI
            filterChannelsWithSearchString(mSearchViewSubscribedChannels.getQuery().toString());
        } else {
            AppLogger.log(Log.VERBOSE, TAG, "Content view not created yet");
        }

        return null;
    }

    /**
     * Open and display chat view, given the channel id.
     *
     * @param channelId     ID of channel to show chat view for.
     */

    private void showConversationWithChannelId(final String channelId) {
        // The dialog is shown and the flag set before connecting. ChannelStartCallback handles
        // the outcome. Because onPause dismisses the dialog, the flag brings it back on resume.
        showProgressDialog();

         shouldShowProgressDialog = true;

         MessageHandler.getInstance().connect(channelId, new ChannelStartCallback(this, channelId));
    }

    /**
     * Shows the progress dialog.
     */

    private void showProgressDialog() {
        progress = new ProgressDialog(getActivity(), 0);
        progress.setMessage(getResources().getString(R.string.entering_channel_loading_message, getResources().getString(R.string.str_title_activity_my_networks).toLowerCase()));
        // Not cancelable, so the back key cannot dismiss it; onPause dismisses it in this class.
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * The OK button goes to a ChannelsDialogClickListener given this fragment; the builder needs
     * an attached activity.
     */
    public final void showStartConversationErrorDialog() {
        AlertDialog.Builder alertBuilder;
        alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder
                .setTitle("Something went wrong")
                .setMessage(
                        "Please check your internet connection and try again.")
                .setPositiveButton(android.R.string.ok,
                        new ChannelsDialogClickListener(this))
                .setIcon(R.drawable.ic_cancel_grayscale_dark_red_28dp).show();
    }

    /**
     * Uses the application context for the system service and builder, but getResources still
     * needs the fragment attached. The fixed id 1 means each call replaces the previous
     * notification posted here.
     */
    public final void showStartConversationErrorNotification() {
        NotificationManager notificationManager = (NotificationManager) NAApplication
                .getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                NAApplication.getContext())
                .setTicker(getResources().getString(R.string.failed_to_enter_channel_content_title, getResources().getString(R.string.str_title_activity_my_networks).toLowerCase()))
                .setContentTitle(getResources().getString(R.string.failed_to_enter_channel_content_title, getResources().getString(R.string.str_title_activity_my_networks).toLowerCase()))
                .setContentText(
                        "Please check your internet connection and try again.")
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.notification_random_message)))
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_cancel_grayscale_dark_red_28dp);

        Intent resultIntent = new Intent(NAApplication.getContext(),
                MainNavigationActivity.class);
        resultIntent.setAction("start conversation");
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainNavigationActivity instance, which
        // receives the intent through onNewIntent, instead of stacking a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code 0 and
        // matching intent before this one is made; FLAG_IMMUTABLE keeps other apps from altering
        // it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                NAApplication.getContext(), 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);

        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Creates the conversation fragment by class name, so the string must stay in step with the
     * class's package and name. The channel id is set before the commit, and the transaction
     * replaces the parent's container_main and goes on the back stack as "conversation", which the
     * conversation's Up button pops.
     */
    public final void switchToConversationFragment(String channelId) {
        // Start Conversation Fragment
        NAConversationFragment conversationFragment = (NAConversationFragment) Fragment
                .instantiate(getActivity(),
                        "ly.sent.Notify.fragments.NAConversationFragment");
        conversationFragment.setChannelId(channelId);

        // Add Fragment to Back Stack
        FragmentTransaction mChildFragmentTransaction = getParentFragment().getChildFragmentManager()
                .beginTransaction();
        mChildFragmentTransaction.replace(
                R.id.container_main, conversationFragment,
                "conversation");
        mChildFragmentTransaction.addToBackStack("conversation");
        // commit is asynchronous, and like any commit it fails if the host's state has already
        // been saved; onResume calls it only once the fragment is resuming.
        mChildFragmentTransaction.commit();
    }
}
