/*
 * Shows the user's archived notifications. On resume it reloads the notification store and turns
 * each archived UserNotification whose channel is in the channel cache into a FeedItem. It then
 * hands that list to a child FeedListFragment. The child list is shown when archived items exist;
 * otherwise it is hidden and an NAEmptyFeedView is added, with a button callback built around
 * openChannelsTab. While started, the fragment is registered on the default EventBus, so any
 * NotificationEventEntry rebuilds the list. The parent fragment must implement FeedLoadCallback.
 */
package ly.sent.Notify.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ly.sent.Notify.R;
import ly.sent.Notify.customViews.NAEmptyFeedView;
import ly.sent.Notify.models.FeedItem;

import unnamed.ArchivesFragmentCallback;
import unnamed.Channel;
import unnamed.FeedListFragment;
import unnamed.FeedLoadCallback;
import unnamed.NamedCounter;
import unnamed.NotificationEventEntry;
import unnamed.ServiceLocator;
import unnamed.TabChangeEvent;
import unnamed.TabEventType;
import unnamed.UserNotification;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class NAArchivesFragment extends Fragment {

    /**
     * Latest archived notifications from the store, replaced as a whole on each refresh.
     */
    private ArrayList<UserNotification> mArchivedItems = new ArrayList<>();
    private NAEmptyFeedView mEmptyFeedView;
    private RelativeLayout mContainer;
    private FeedLoadCallback mParentListener;
    /**
     * Child list fragment. onCreateView makes a fresh instance, and after recreation it is swapped
     * for the one the child manager restored under the ArchivedFeedFragment tag.
     */
    private FeedListFragment mFeedFragment;
    private ImageView mBackgroundImage;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast fails at once with ClassCastException if the parent does not implement
        // FeedLoadCallback.
        mParentListener = (FeedLoadCallback) getParentFragment();

        // Check to see if we have retained the fragment  which handles loading and updating the feed
        if (savedInstanceState != null) {
            // The child fragment manager has restored the list fragment itself, so the instance
            // made in onCreateView is replaced by the restored one.
            mFeedFragment = (FeedListFragment) getChildFragmentManager().findFragmentByTag("ArchivedFeedFragment");

        } else {

            // On first creation the list is added hidden; refreshArchivedFeed later decides
            // whether to show it.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // We should disable the possibility of pull to refresh when viewing archived items
            mFeedFragment.setPullToRefreshEnabled(false);

            // Add the fragment
            transaction
                    .replace(R.id.feed_archive_list_container, mFeedFragment,"ArchivedFeedFragment")
                    .hide(mFeedFragment)
                    .commit();

        }

        // The texture is a bundled drawable, so the offline network policy is enough, and NO_STORE
        // keeps it out of Picasso's memory cache. RGB_565 uses two bytes per pixel instead of the
        // four used by ARGB_8888.
        Picasso.with(getActivity()).load(R.drawable.inbox_texture).config(Bitmap.Config.RGB_565).networkPolicy(NetworkPolicy.OFFLINE).memoryPolicy(MemoryPolicy.NO_STORE).fit().centerCrop().into(mBackgroundImage);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView runs before onActivityCreated, so mContainer, mFeedFragment and
        // mBackgroundImage are ready when onActivityCreated uses them.
        mContainer = (RelativeLayout) inflater.inflate(R.layout.fragment_feed, container, false);
        mFeedFragment = FeedListFragment.newInstance();
        mBackgroundImage = (ImageView) mContainer.findViewById(R.id.feed_archive_list_background);

        return mContainer;
    }

    /**
     * Registration is paired with the unregister in onStop, so events only arrive while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Register event bus
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister from event bus
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus finds this method by its onEvent name; any notification event causes a full rebuild
     * of the list.
     */
    @SuppressWarnings("unused")
    public void onEvent(NotificationEventEntry event) {
        refreshArchivedFeed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the store to reload the current user's notifications before the archived list is
        // rebuilt.
        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

        refreshArchivedFeed();
    }

    private void refreshArchivedFeed() {
        mArchivedItems = ServiceLocator.getInstance().getNotificationStore().getArchivedNotifications();

        ArrayList<FeedItem> feedItems = new ArrayList<>();
        for (int i = 0; i < mArchivedItems.size(); i++) {
            UserNotification notification = mArchivedItems.get(i);

            // Fetch the channel from its channelId
            Channel channel = ServiceLocator.getInstance().getChannelCache().findById(notification.getChannelId());
            // Notifications whose channel is not found in the cache are skipped, so feedItems can
            // be shorter than mArchivedItems.
            if (channel != null) {

                // Each optional meta field is read in its own try block, so a missing key leaves
                // only that value at its default: null for strings, -1 for image color, height and
                // width.
                String notificationImageUrl = null;
                try {
                    notificationImageUrl = notification.getMeta().getString("image");
                } catch (JSONException e) {
                    // continue
                }
                int notificationImageColor = -1;
                try {
                    notificationImageColor = notification.getMeta().getInt("image_color");
                } catch (JSONException e) {
                    // continue
                }
                int notificationImageHeight = -1;
                try {
                    notificationImageHeight = notification.getMeta().getInt("image_height");
                } catch (JSONException e) {
                    // continue
                }
                int notificationImageWidth = -1;
                try {
                    notificationImageWidth = notification.getMeta().getInt("image_width");
                } catch (JSONException e) {
                    // continue
                }
                String source = null;
                try {
                    // The source field holds a JSON string that is parsed again to read its
                    // provider; any failure leaves source null.
                    JSONObject sourceObject = new JSONObject(notification.getMeta().getString("source"));
                    source = sourceObject.getString("provider");
                } catch (JSONException e) {
                    // continue
                }

                FeedItem item = new FeedItem(notification.getId(), notificationImageUrl, channel.getDisplayName(), notification.getCreationDate(), notification.getSubject(), notification.getMessage(), notification.getAction(), notificationImageHeight, notificationImageColor, notificationImageWidth, source);
                item.setArchived(notification.getArchived());
                item.setFavourited(notification.getFavourited());

                feedItems.add(item);
            }
        }

        // The empty check uses mArchivedItems rather than feedItems. So when archived items exist
        // but none has a cached channel, the list is shown with no rows instead of the empty view.
        mFeedFragment.setItems(feedItems);
        if (mArchivedItems.size() == 0) {
            setEmptyViewVisible(true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(mFeedFragment).commit();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.show(mFeedFragment).commit();
            setEmptyViewVisible(false);

        }
    }

    /**
     * The empty view is added only when the container has no view with id
     * no_feed_content_view_layout. Hiding removes the remembered mEmptyFeedView instance and
     * clears the reference.
     */
    private void setEmptyViewVisible(boolean isVisible) {
        RelativeLayout existingView = (RelativeLayout) mContainer.findViewById(R.id.no_feed_content_view_layout);
        if (isVisible) {

            if (existingView == null) {
                mEmptyFeedView = new NAEmptyFeedView(getActivity());
                mContainer.addView(mEmptyFeedView);
                mEmptyFeedView.setIcon(R.drawable.archive_icon);
                mEmptyFeedView.setText(getResources().getString(R.string.archives_empty_title));
                mEmptyFeedView.setButtonText(getResources().getString(R.string.channels_title));
                mEmptyFeedView.setEmptyFeedViewListener(new ArchivesFragmentCallback(this));
            }

        } else {

            mContainer.removeView(mEmptyFeedView);
            mEmptyFeedView = null;

        }

    }

    /**
     * Reports the feed title to the parent listener, then posts a CHANGE_TAB event carrying
     * position 1 for whatever handles TabChangeEvent.
     */
    private void openChannelsTab() {
        Resources resources = getResources();
        mParentListener.onLoaded(new NamedCounter(resources.getString(R.string.feed_title)));
        TabChangeEvent event = new TabChangeEvent(TabEventType.CHANGE_TAB);
        event.setPosition(1);
        EventBus.getDefault().post(event);
    }

    /**
     * Static accessors that expose private members to code outside this class.
     */
    public static FeedLoadCallback getParentListener(NAArchivesFragment fragment) {
        return fragment.mParentListener;
    }

    public static void openChannelsTab(NAArchivesFragment fragment) {
        fragment.openChannelsTab();
    }

    /**
     * Returns an empty string when no activity is given, so it can be called while the fragment is
     * not attached.
     */
    public String getArchiveTitle(Activity activity) {
        if (activity != null) {
            Resources resources = activity.getResources();
            return resources.getString(R.string.archives_title);
        }
        return "";
    }
}
