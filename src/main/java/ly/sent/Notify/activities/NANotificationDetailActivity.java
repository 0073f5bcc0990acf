package ly.sent.Notify.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.customViews.FeedItemDetailView;
import ly.sent.Notify.models.FeedItem;
import ly.sent.Notify.receivers.NAParsePushNotificationReceiver;

import unnamed.AnalyticsTracker;
import unnamed.ArchiveAlertCallback;
import unnamed.Channel;
import unnamed.FeedItemDetailListener;
import unnamed.NotificationDismissListener;
import unnamed.NotificationEventEntry;
import unnamed.NotificationEventType;
import unnamed.NotificationReceiver;
import unnamed.ServiceLocator;
import unnamed.UserNotification;

/**
 * Shows the one notification named by EXTRA_NOTIFICATION_ID (NAArchivesActivity starts it, and a
 * notification tap reaches it while it is the current activity). Closing the detail view closes
 * it; a notification that is not stored any more is reported in a dialog whose button closes it.
 */
public class NANotificationDetailActivity extends ActionBarActivity implements FeedItemDetailListener {
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";

	private BroadcastReceiver pushReceiver = new NotificationReceiver(this);
	private FeedItemDetailView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notifications_item_detail_activity);
		detailView = (FeedItemDetailView) findViewById(R.id.detailView);
		detailView.setListener(this);
		// Share is offered on the main screen only.
		detailView.findViewById(R.id.detail_share).setVisibility(View.GONE);
		showNotification(getIntent().getStringExtra(EXTRA_NOTIFICATION_ID));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showNotification(intent.getStringExtra(EXTRA_NOTIFICATION_ID));
	}

	@Override
	protected void onResume() {
		super.onResume();
		NAApplication.activityResumed();
		((NAApplication) getApplicationContext()).setCurrentActivity(this);
		IntentFilter intentFilter = new IntentFilter(NAParsePushNotificationReceiver.ACTION_DISPLAY_NOTIFICATION);
		intentFilter.setPriority(3);
		registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(pushReceiver);
		NAApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Activity currentActivity = ((NAApplication) getApplicationContext()).getCurrentActivity();
		if (currentActivity != null && currentActivity.equals(this)) {
			((NAApplication) getApplicationContext()).setCurrentActivity(null);
		}
	}

	/**
	 * Builds the FeedItem the way the feed lists do and shows it in the detail view.
	 */
	private void showNotification(String id) {
		ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(id);
		Channel channel = notification == null ? null : ServiceLocator.getInstance().getChannelCache().findById(notification.getChannelId());
		if (channel == null || notification.getDeleted()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.notification_removed_text)
					.setCancelable(false)
					.setPositiveButton(R.string.ok_string, new NotificationDismissListener(this))
					.show();
			return;
		}
		JSONObject meta = notification.getMeta();
		String provider = null;
		try {
			provider = new JSONObject(meta.getString("source")).getString("provider");
		} catch (JSONException e) {
		}
		FeedItem item = new FeedItem(notification.getId(), meta.optString("image", null), channel.getDisplayName(), notification.getCreationDate(), notification.getSubject(), notification.getMessage(), notification.getAction(), meta.optInt("image_height", -1), meta.optInt("image_color", -1), meta.optInt("image_width", -1), provider);
		item.setArchived(notification.getArchived());
		item.setFavourited(notification.getFavourited());
		detailView.setItem(item);
		detailView.refresh();
	}

	/**
	 * Saves the change made by the given action and tells the lists, as MainNavigationActivity does.
	 */
	private static void saveChange(UserNotification notification, NotificationEventType type) {
		ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
		EventBus.getDefault().post(new NotificationEventEntry(type, notification));
	}

	@Override
	public void onItemFavourited(FeedItem item) {
		toggleFavourite(item);
	}

	/**
	 * Favourites or unfavourites the item's notification; NAArchivesActivity does the same.
	 */
	static void toggleFavourite(FeedItem item) {
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(item.getId());
		if (notification != null) {
			notification.toggleFavourite();
		}
		saveChange(notification, NotificationEventType.NOTIFICATION_EVENT_FAVOURITED);
	}

	/**
	 * No confirmation on this screen: archiving goes ahead.
	 */
	@Override
	public void onItemArchived(FeedItem item, ArchiveAlertCallback callback) {
		callback.onResult(true);
	}

	@Override
	public void onItemRemoved(FeedItem item) {
		toggleArchived(item);
	}

	/**
	 * Archives or unarchives the item's notification; NAArchivesActivity does the same.
	 */
	static void toggleArchived(FeedItem item) {
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(item.getId());
		if (notification != null) {
			notification.toggleArchived();
		}
		saveChange(notification, NotificationEventType.NOTIFICATION_EVENT_ARCHIVED);
	}

	/**
	 * Delete: the notification is flagged deleted and the screen closes.
	 */
	@Override
	public void onItemDeleted(FeedItem item) {
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(item.getId());
		if (notification != null) {
			notification.setDeleted(true);
			notification.setModified(true);
			notification.save();
		}
		saveChange(notification, NotificationEventType.NOTIFICATION_EVENT_DELETED);
		finish();
	}

	@Override
	public void onItemShared(FeedItem item, String comment) {
	}

	@Override
	public void onItemOpened(FeedItem item) {
	}

	/**
	 * Closing the detail view closes the screen.
	 */
	@Override
	public void onItemViewed(FeedItem item) {
		finish();
	}

	@Override
	public void onItemRead(FeedItem item) {
		AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "READ", item.getId());
	}

	@Override
	public void setLoading(Boolean loading) {
	}

	@Override
	public void onLoadOlder(FeedItem feedItem) {
	}

	@Override
	public void onReset() {
	}
}
