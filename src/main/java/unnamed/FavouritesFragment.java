/*
 * Shows the user's favourite notifications as a feed. Favourites are read from the notification
 * store, turned into FeedItems using the channel cache and each notification's meta JSON, and
 * handed to a child FeedListFragment tagged FavouriteFeedFragment. The child is shown when there
 * are favourites and hidden behind an NAEmptyFeedView otherwise. The store is reloaded for the
 * current user when the tab is shown, or on resume while it is visible, and a
 * NotificationEventEntry received while started rebuilds the feed. onCreateView must run first,
 * since it creates the child and the header view used here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import ly.sent.Notify.R;
import ly.sent.Notify.customViews.NAEmptyFeedView;
import ly.sent.Notify.models.FeedItem;

public class FavouritesFragment extends BaseTabFragment implements TabVisibilityListener, BackStackFragmentHost
{
	private ImageView headerImage;
	private NAEmptyFeedView emptyView;
	private RelativeLayout root;

	private FeedListFragment feedFragment;

	private ArrayList<UserNotification> feedItems = new ArrayList<UserNotification>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// After recreation the fragment manager has already restored the child, so it is found by
		// tag, replacing the unattached instance onCreateView just made.
		if (savedInstanceState != null)
		{
			feedFragment = (FeedListFragment)getChildFragmentManager().findFragmentByTag("FavouriteFeedFragment");
		}
		else
		{
			// On a first start the child is added hidden, with pull-to-refresh off, and stays
			// hidden until loadFeed finds favourites.
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

			feedFragment.setPullToRefreshEnabled(false);

			transaction.replace(R.id.feed_list_frame_layout, feedFragment, "FavouriteFeedFragment").hide(feedFragment).commit();
		}

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int imageLen = 0;

		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Display d = wm.getDefaultDisplay();
			d.getSize(size);
			imageLen = size.x;
		}
		else
			imageLen = wm.getDefaultDisplay().getWidth();

		// RGB_565 uses two bytes per pixel instead of four, and NO_STORE keeps the decoded hero
		// out of Picasso's memory cache; fit() waits until headerImage is measured, then resizes
		// to its bounds before centerCrop.
		Picasso.with(getActivity())
				.load(R.drawable.na_favourites_hero)
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.drawable.na_feed_favourites)
				.networkPolicy(NetworkPolicy.OFFLINE)
				.memoryPolicy(MemoryPolicy.NO_STORE)
				.fit().centerCrop().into(headerImage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = (RelativeLayout) inflater.inflate(R.layout.favourites_fragment_layout, container, false);

		feedFragment = FeedListFragment.newInstance();
		headerImage = (ImageView) root.findViewById(R.id.header_image);

		return root;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		EventBus.getDefault().unregister(this);
	}

	public void onEvent(NotificationEventEntry event)
	{
		loadFeed();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (tabVisible)
		{
			ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getPhoneNumber());

			loadFeed();
		}
	}

	public void loadFeed()
	{
		feedItems = ServiceLocator.getInstance().getNotificationStore().getFavouriteNotifications(false);

		ArrayList<FeedItem> items = new ArrayList<FeedItem>();
		for (int i = 0; i < feedItems.size(); i++)
		{
			UserNotification notification = feedItems.get(i);

			// Notifications whose channel is not in the channel cache are skipped, so items can be
			// shorter than feedItems.
			Channel channel = ServiceLocator.getInstance().getChannelCache().findById(notification.getChannelId());

			if (channel != null)
			{
				// Every meta field is optional: JSONObject getters throw on a missing or mistyped
				// key, and each empty catch keeps the default, null for strings and -1 for ints.
				// For meta holding only image and image_width 640, the item gets that URL, width
				// 640, height and colour -1, and provider null.
				String imageURL = null;

				try
				{
					imageURL = notification.getMeta().getString("image");
				}
				catch (JSONException e)
				{
				}

				int imageColor = -1;
				try
				{
					imageColor = notification.getMeta().getInt("image_color");
				}
				catch (JSONException e)
				{
				}

				int imageHeight = -1;
				try
				{
					imageHeight = notification.getMeta().getInt("image_height");
				}
				catch (JSONException e)
				{
				}

				int imageWidth = -1;
				try
				{
					imageWidth = notification.getMeta().getInt("image_width");
				}
				catch (JSONException e)
				{
				}

				String provider = null;
				try
				{
					// source holds JSON as a string, so it is parsed again to read provider; a
					// missing key or unparsable text leaves provider null.
					JSONObject metadata = new JSONObject(notification.getMeta().getString("source"));
					provider = metadata.getString("provider");
				}
				catch (JSONException e)
				{
				}

				// The arguments go height, colour, width, not the order the values were read in;
				// keep them matched to the FeedItem constructor.
				FeedItem item = new FeedItem(notification.getId(), imageURL, channel.getDisplayName(),
						notification.getCreationDate(), notification.getSubject(), notification.getMessage(), notification.getAction(), imageHeight, imageColor, imageWidth, provider);

				item.setArchived(notification.getArchived());
				item.setFavourited(notification.getFavourited());

				items.add(item);
			}
		}

		feedFragment.setItems(items);

		// The choice rests on feedItems, the favourite notifications, not on the built items list.
		if (feedItems.size() == 0)
		{
			setEmptyState(true);

			getChildFragmentManager().beginTransaction().hide(feedFragment).commit();
		}
		else
		{
			getChildFragmentManager().beginTransaction().show(feedFragment).commit();

			setEmptyState(false);
		}
	}

	/**
	 * A new NAEmptyFeedView is added to root only when no view with id parentLayout is found
	 * there; hiding removes the current emptyView and clears the field, so the next empty state
	 * builds a fresh one.
	 */
	private void setEmptyState(boolean state)
	{
		RelativeLayout rootLayout = (RelativeLayout)root.findViewById(R.id.parentLayout);

		if (state)
		{
			if (rootLayout == null){
				emptyView = new NAEmptyFeedView(getActivity());

				root.addView(emptyView);

				emptyView.setIcon(R.drawable.na_empty_view_favourites);
				emptyView.setText(getResources().getString(R.string.empty_feed_favourites_text));
				emptyView.setButtonText(getResources().getString(R.string.empty_feed_favourites_button));
				emptyView.setEmptyFeedViewListener(new ShowNewsTabListener(this));
            }
		}
		else
		{
			root.removeView(emptyView);
			emptyView = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Marks the tab visible so onResume refreshes too, then reloads the store before rebuilding
	 * the feed.
	 */
	@Override
	public void onTabShown()
	{
		tabVisible = true;

		ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getPhoneNumber());

		loadFeed();
	}

	@Override
	public void onTabHidden()
	{
		tabVisible = false;
	}

	@Override
	public String getBackStackFragmentActionBarTitle()
	{
		return getResources().getString(R.string.title_fragment_tablet_favourites);
	}

	@Override
	public void refreshBackStackFragment()
	{
	}
}
