/*
 * Shows the user's notifications as a feed inside a child FeedListFragment, over a background
 * image, with an empty-state view when nothing is stored. loadFeed rebuilds the FeedItems from the
 * notification store's regular notifications, joined to cached channels. Each fetch path calls
 * NotificationSyncHelper.fetchNotifications with this fragment as callback: tab shown, resume with
 * an empty feed, pull-to-refresh, load older and channel subscription events. Its completion
 * handler reloads the store and calls loadFeed again. The inherited tabVisible flag, set by
 * onTabShown and onTabHidden, gates most reloads, and EventBus delivery only runs between onResume
 * and onPause.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.customViews.NAEmptyFeedView;
import ly.sent.Notify.models.FeedItem;

public class NewsFeedFragment extends BaseTabFragment implements FeedItemListener,
        BackStackFragmentHost, TabVisibilityListener, NetworkRequestCallback {

    int refreshCount = 0;
    /**
     * Created in onCreateView. After a state restore it is replaced in onActivityCreated by the
     * instance the child manager kept under the tag "FeedFragment".
     */
    FeedListFragment feedFragment;
    static String TAG = "NANewsfeedFragment";
    private ImageView backgroundImage;
    private NAEmptyFeedView emptyFeedView;
    private RelativeLayout rootLayout;
    ProgressBar progressBar;

    /**
     * Holds the list loadFeed last read from the store. Its size decides whether the empty view
     * shows and whether a fetch from id "0" is needed.
     */
    private ArrayList<UserNotification> feedItems = new ArrayList<UserNotification>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentTransaction transaction;

        // On restore the child manager has already brought back the old list fragment, so the
        // fresh one from onCreateView is swapped for the tagged one and no transaction is needed.
        if (savedInstanceState != null)
        {
            feedFragment = (FeedListFragment)getChildFragmentManager().findFragmentByTag("FeedFragment");
        }
        else
        {
            transaction = getChildFragmentManager().beginTransaction();
            feedFragment.setPullToRefreshEnabled(true);
            transaction.replace(R.id.newsfeed_fragment_container, feedFragment, "FeedFragment").commit();
        }

        // The image comes from a local drawable rather than the network. RGB_565 uses two bytes
        // per pixel instead of four, and NO_STORE keeps the bitmap out of Picasso's memory cache.
        Picasso.with(getActivity())
                .load(R.drawable.grid_background)
                .config(Bitmap.Config.RGB_565)
                .placeholder(2130837667)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .into(backgroundImage);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    /**
     * Any NotificationEventEntry on the bus only re-reads the store. Because onResume registers
     * sticky, the last such sticky event is also delivered again on each resume.
     */
    public void onEventMainThread(NotificationEventEntry eventEntry)
    {
        loadFeed();
    }
    /**
     * A subscription change sends the same request used for an empty feed: notifications newer
     * ("gt") than id "0". The reply arrives in onNetworkRequestCompleted.
     */
    public void onEventMainThread(ChannelSubscriptionEvent subscriptionEvent)
    {
        Map requestParams = new HashMap();
        requestParams.put("notification_id", "0");
        requestParams.put("direction", "gt");

        NotificationSyncHelper.fetchNotifications(requestParams, ServiceLocator.getInstance().getCurrentUser().getId(), this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Paired with the unregister call in onPause.
        EventBus.getDefault().registerSticky(this);

        // Nothing is reloaded or fetched while the tab is hidden; onTabShown does that work once
        // it becomes visible. loadFeed runs here only when the feed is still empty.
        if (tabVisible)
        {
            ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

            if (feedItems.size() == 0)
            {
                loadFeed();

                // still nothing stored - request the newest notifications
                if (feedItems.size() == 0)
                {
                    Map requestParams = new HashMap();
                    requestParams.put("notification_id", "0");
                    requestParams.put("direction", "gt");

                    NotificationSyncHelper.fetchNotifications(requestParams, ServiceLocator.getInstance().getCurrentUser().getId(), this);
                }
            }

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        EventBus.getDefault().unregister(this);

        // The bar is hidden so it is not left showing over the feed when the fragment comes back.
        if(progressBar != null)
        {
        	progressBar.setVisibility(View.GONE);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflated with the activity's inflater and not attached to container; the fragment
        // manager attaches the returned view itself.
        rootLayout = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.news_feed_fragment, container, false);

        // A new list fragment is made on each view creation, but it is only committed in
        // onActivityCreated when there is no saved state.
        feedFragment = FeedListFragment.newInstance();

        backgroundImage = (ImageView)rootLayout.findViewById(R.id.newsfeed_background_imageview);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.newsfeed_progress_bar);
        
        return rootLayout;
    }

    @Override public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }
    
    /**
     * Pull-to-refresh asks for items newer ("gt") than element 0 of getNotifications(true),
     * taken as the newest. With a null or empty store there is nothing to refresh from, so the
     * spinner stops at once.
     */
    public void loadNewItems()
    {
        ArrayList<UserNotification> feed = ServiceLocator.getInstance().getNotificationStore().getNotifications(true);

        if (feed != null)
        {
            if (feed.size() > 0)
            {
                // Example: with ids 90, 85 and 70 in that order, this asks for notification_id 90
                // with direction gt.
                UserNotification latestNotification = feed.get(0);

                Map requestParams = new HashMap();
                requestParams.put("notification_id", latestNotification.getId());
                requestParams.put("direction", "gt");

                NotificationSyncHelper.fetchNotifications(requestParams, ServiceLocator.getInstance().getCurrentUser().getId(), this);
            }
            else
            {
                // nothing stored to refresh from
                if (feedFragment != null)
                {
                    feedFragment.stopRefreshing();
                }
            }
        }
        else
        {
            // nothing stored to refresh from
            if (feedFragment != null)
            {
                feedFragment.stopRefreshing();
            }
        }
    }

    /**
     * This is the shared reply handler for every fetch made with this fragment as callback.
     * loadFeed drops notifications whose channel is not cached, so an empty channel cache is
     * filled first and NewsFeedRequestListener finishes the reload. Otherwise the store is
     * reloaded here.
     */
    @Override
    public Object onNetworkRequestCompleted() {

        if (feedFragment != null)
        {
            feedFragment.stopRefreshing();
        }

        if (ServiceLocator.getInstance().getChannelCache().getAllChannels().size() == 0)
        {
        	ChannelHandler.fetchChannels(new NewsFeedRequestListener(this));
        }
        else
        {
        	if(progressBar != null)
        	{
        		progressBar.setVisibility(View.GONE);
        	}
        			
            ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

            // Skipped while the app is in the background or another tab is showing; onTabShown
            // reloads when the tab returns.
            if (NAApplication.isActivityVisible() && tabVisible)
                loadFeed();
        }
        return null;
    }
    @Override
    public Object onNetworkRequestFailed() {
    	if(progressBar != null)
    	{
    		progressBar.setVisibility(View.GONE);
    	}
        feedFragment.stopRefreshing();
        return null;
    }
    @Override
    public Object onNetworkRequestError() {
    	if(progressBar != null)
    	{
    		progressBar.setVisibility(View.GONE);
    	}
        feedFragment.stopRefreshing();
        return null;
    }

    @Override
    public void onTabShown()
    {
        AppLogger.log(Log.VERBOSE, TAG, "refresh fragment");

        // Set before loadFeed so that the completion handler of the fetch below treats the tab as
        // visible and rebuilds the feed.
        tabVisible = true;

        // Reloading first makes loadFeed read whatever the last fetch stored for the current user.
        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

        loadFeed();

        // still nothing stored - request the newest notifications
        if (feedItems.size() == 0)
        {
        	// The bar stays visible until a reply handler here or in NewsFeedRequestListener hides
        	// it.
        	progressBar.setVisibility(View.VISIBLE);
            Map requestParams = new HashMap();
            requestParams.put("notification_id", "0");
            requestParams.put("direction", "gt");

            NotificationSyncHelper.fetchNotifications(requestParams, ServiceLocator.getInstance().getCurrentUser().getId(), this);
        }
    }

    @Override
    public void onTabHidden()
    {
        tabVisible = false;
    }

    /**
     * Rebuilds the whole list on each call and hands it to the child fragment. Notifications whose
     * channel is missing from the channel cache are skipped. The empty view follows the number of
     * stored notifications, not the number of built items, so unmatched notifications still hide
     * it.
     */
    final void loadFeed()
    {
    	feedItems = ServiceLocator.getInstance().getNotificationStore().getRegularNotifications();
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();
        FeedItem item;

        for (int cp=0; cp < feedItems.size(); cp++)
        {
            UserNotification notification = feedItems.get(cp);
            Channel channel = ServiceLocator.getInstance().getChannelCache().findById(notification.getChannelId());

            if (channel != null)
            {
                String sourceImage = null;
                int imageColor = -1;
                int imageHeight = -1;
                int imageWidth = -1;
                String provider = null;

                // Each meta key is read in its own try, so a missing one leaves only that field at
                // its default (null or -1) and the rest still load.
                try {
                    sourceImage = notification.getMeta().getString("image");
                } catch (JSONException e) {
                	
                }
                try {
                    imageColor = notification.getMeta().getInt("image_color");
                } catch (JSONException e) {
                	
                }
                try {
                    imageHeight = notification.getMeta().getInt("image_height");
                } catch (JSONException e) {
                	
                }
                try {
                    imageWidth = notification.getMeta().getInt("image_width");
                } catch (JSONException e) {
                	
                }
                try {
                    // The "source" meta value is a JSON string holding an object, so it is parsed
                    // a second time to reach "provider".
                    JSONObject source =  new JSONObject(notification.getMeta().getString("source"));
                    provider = source.getString("provider");
                } catch (JSONException e) {
                }

                item = new FeedItem(
                        notification.getId(),
                        sourceImage,
                        channel.getDisplayName(),
                        notification.getCreationDate(),
                        notification.getSubject(),
                        notification.getMessage(),
                        notification.getAction(),
                        imageHeight,
                        imageColor,
                        imageWidth,
                        provider
                );
                item.setArchived(notification.getArchived());
                item.setFavourited(notification.getFavourited());

                items.add(item);
            }
        }

        if (feedItems.size() > 0)
            showEmptyView(false);
        else
            showEmptyView(true);

        feedFragment.setItems(items);
    }

    private void showEmptyView(boolean show)
    {
    	// The lookup by R.id.newsfeed_empty_view decides whether a new empty view must be built.
    	// Hiding removes the view this fragment last added and forgets it.
    	RelativeLayout existingEmptyView = (RelativeLayout) rootLayout.findViewById(R.id.newsfeed_empty_view);
    	
        if (show)
        {
            if (existingEmptyView == null)
            {
                // The strings are built by formatting one resource with another; the first one's
                // argument is lower-cased for the sentence text.
                emptyFeedView = new NAEmptyFeedView(getActivity());
                rootLayout.addView(emptyFeedView);

                emptyFeedView.setIcon(R.drawable.ic_com_sent_ly_notify_btn_new_24dp);
                emptyFeedView.setText(getResources().getString(2131165323, getResources().getString(2131165252).toLowerCase()));
                emptyFeedView.setButtonText(getResources().getString(2131165232, getResources().getString(2131165252)));

                // The empty view's button is wired to ShowChannelsTabListener, given this
                // fragment.
                emptyFeedView.setEmptyFeedViewListener(new ShowChannelsTabListener(this));
            }
        }
        else
        {
            rootLayout.removeView(emptyFeedView);
            emptyFeedView = null;
        }
    }

    /**
     * Gets string for action bar title while this fragment is in the back stack.
     *
     * @return The string for the title.
     */
    @Override
    public String getBackStackFragmentActionBarTitle() {
        return getResources().getString(R.string.ia_news_menu_item);
    }

    /**
     * This hook is called when the fragment becomes visible after being in the back stack.
     */
    @Override
    public void refreshBackStackFragment() {
        ((ActionBarActivity)getActivity()).getSupportActionBar();
    }

    /**
     * Fetches items older ("lt") than the last element of getNotifications(true), taken as
     * the oldest stored. Does nothing when the store is null or empty.
     */
    @Override
    public void onLoadOlder(FeedItem item) {

        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

        ArrayList<UserNotification> feed = ServiceLocator.getInstance().getNotificationStore().getNotifications(true);

        if (feed != null && feed.size() > 0) {
            // Example: with ids 90, 85 and 70 in that order, this asks for notification_id 70 with
            // direction lt.
            UserNotification oldestNotification = feed.get(feed.size() - 1);

            // The bar is shown only when a request is actually sent; the reply handlers hide it.
            progressBar.setVisibility(View.VISIBLE);

            Map requestParams = new HashMap();
            requestParams.put("notification_id", oldestNotification.getId());
            requestParams.put("direction", "lt");

            NotificationSyncHelper.fetchNotifications(requestParams, ServiceLocator.getInstance().getCurrentUser().getId(), this);
        }
    }

    /**
     * A reset of the list is handled the same way as pull-to-refresh, by fetching items newer than
     * the newest stored.
     */
    @Override
    public void onReset() {
        loadNewItems();
    }

}
