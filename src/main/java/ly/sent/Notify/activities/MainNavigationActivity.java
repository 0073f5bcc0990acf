/*
 * Hosts a swipe pager whose page 0 holds the container fragment for the feed and page 1 the detail
 * fragment for the open item, with swiping turned off while loading. Feed actions arrive through
 * the listener callbacks. Each looks up the matching UserNotification in the shared notification
 * store by id, changes it, reloads the store for the current user and posts a
 * NotificationEventEntry on the EventBus. onResume syncs notifications and registers the EventBus
 * subscription and the push receiver, and onPause undoes both, so the two methods must stay
 * paired. Static accessors give outside classes access to private state such as the pager,
 * adapter, current feed item and dialog checkboxes.
 */
package ly.sent.Notify.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.customViews.NACustomViewPager;
import ly.sent.Notify.fragments.NANotificationDetailFragment;
import ly.sent.Notify.models.FeedItem;
import ly.sent.Notify.receivers.NAParsePushNotificationReceiver;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.pinterest.pinit.PinIt;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClearCacheReceiver;
import unnamed.InstagramShareClickListener;
import unnamed.GooglePlusShareClickListener;
import unnamed.FacebookShareClickListener;
import unnamed.ArchiveAlertConfirmListener;
import unnamed.ArchiveAlertDismissListener;
import unnamed.DeleteWarningConfirmListener;
import unnamed.DeleteWarningDismissListener;
import unnamed.DirCreateFailedToastRunnable;
import unnamed.BitmapWriteFailedToastRunnable;
import unnamed.StreamWriteFailedToastRunnable;
import unnamed.NotificationPageChangeListener;
import unnamed.ImageLoadFailedToastRunnable;
import unnamed.SilentNetworkCallback;
import unnamed.QuietNetworkCallback;
import unnamed.NotificationAddedRunnable;
import unnamed.RefreshNetworkCallback;
import unnamed.DismissNoOpDialogListener;
import unnamed.PinterestShareClickListener;
import unnamed.TwitterShareClickListener;
import unnamed.NotificationPagerAdapter;
import unnamed.ScalePageTransformer;
import unnamed.ActivityCallback;
import unnamed.FeedItemDetailListener;
import unnamed.NamedCounter;
import unnamed.NotificationEventEntry;
import unnamed.NotificationEventType;
import unnamed.MainContainerFragment;
import unnamed.ServiceLocator;
import unnamed.ChannelHandler;
import unnamed.MessageHandler;
import unnamed.NotificationSyncHelper;
import unnamed.ChannelSubscriptionHelper;
import unnamed.NetworkRequestCallback;
import unnamed.ArchiveAlertCallback;
import unnamed.Channel;
import unnamed.UserNotification;
import unnamed.AnalyticsTracker;
import unnamed.AppLogger;
import unnamed.CustomContextWrapper;
import unnamed.PushRegistry;

public class MainNavigationActivity extends ActionBarActivity implements ActivityCallback, FeedItemDetailListener, NetworkRequestCallback {
	private String TAG = "MainNavigationActivity";
	private NAApplication app;
	private FeedItem feedItem;
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while
	 * this activity is in the foreground.
	 */
	private BroadcastReceiver pushReceiver = new ClearCacheReceiver(this);
	private NACustomViewPager viewPager;
	private NotificationPagerAdapter adapter;
	private CallbackManager activityResultHandler;

	/**
	 * Saved in onSaveInstanceState and restored in onCreate; other code reads it only through
	 * getPageSize.
	 */
	private Integer pageSize = 2;

	/**
	 * openNotification reads this field, not the pager's current item, to decide between
	 * refreshing the detail page and swiping to it. It changes only through setCurrentPage.
	 */
	private Integer currentPage = 0;
	/**
	 * Set each time the archive or delete dialog is built, so the dialog's checkbox can be read
	 * later through getArchiveCheckBox or getDeleteCheckBox. Each new dialog replaces the previous
	 * reference.
	 */
	private CheckBox archiveCheckBox, deleteCheckBox;

	/**
	 * Boxed Boolean that is saved across recreation. setLoading writes it and pushes it to the
	 * pager; setPagingEnabledState writes only the field.
	 */
	private Boolean pagingEnabled = false;

	/**
	 * Read and written only through the static isBusy and setBusy accessors.
	 */
	private boolean busy = false;
	private ShareDialog facebookShareDialog;
	private Dialog loadingDialog;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored bundle overrides the field defaults. feedItem is only written when non-null,
		// so getParcelable can still yield null here.
		if (savedInstanceState != null) {
			pageSize = savedInstanceState.getInt("pageSize");
			feedItem = savedInstanceState.getParcelable("feedItem");
			pagingEnabled = savedInstanceState.getBoolean("pagingEnabled");
			currentPage = savedInstanceState.getInt("currentPage");
		} else {
			pagingEnabled = false;
			// A fresh start gets an empty FeedItem, so feedItem is non-null before any
			// notification is opened.
			feedItem = new FeedItem();
		}

		app = (NAApplication) getApplicationContext();

		setContentView(R.layout.activity_main);

		viewPager = (NACustomViewPager)findViewById(R.id.viewpager);
		// Keeps one page on each side of the current one alive, so page 0 and page 1 both keep
		// their fragments while either is shown.
		viewPager.setOffscreenPageLimit(1);

		adapter = new NotificationPagerAdapter(this,getSupportFragmentManager(), this);
		viewPager.setAdapter(adapter);

		viewPager.setPageTransformer(false, new ScalePageTransformer());
		viewPager.setOnPageChangeListener(new NotificationPageChangeListener(this));
		// On a fresh start this is false, so swiping stays off until setLoading(false) turns it
		// on.
		viewPager.setPagingEnabled(pagingEnabled);
		viewPager.setScrollDurationFactor(3);

		progressBar = (ProgressBar)findViewById(R.id.progress_bar);

		AppLogger.log(Log.VERBOSE, TAG, "onCreate");

		// Channels and the user's subscriptions are requested on every create; the callbacks
		// receive the results.
		ChannelHandler.fetchChannels(this);

		ChannelSubscriptionHelper.fetchUserChannels(new SilentNetworkCallback(this));

		// Fetch messages
		if (ServiceLocator.getInstance().getCounterStore().getCount() == 0) {
			// Messages are fetched only when the counter store's count is 0. onEventAsync updates
			// that count from NamedCounter events.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("notify_user", ServiceLocator.getInstance().getCurrentUser().getId());
			MessageHandler.getMessages(params, new QuietNetworkCallback(this));
		}

		// A launch intent goes through the same path as onNewIntent, so opening from a push works
		// whether or not the activity already existed.
		if (getIntent() != null) {
			handleIntent(getIntent());
		}

		if ("LIVE".equalsIgnoreCase("TEST")) {
			PushRegistry.getInstance(this).onActivityCreated(this);
		}

		// Collects results that onActivityResult forwards, such as those from the Facebook share
		// dialog.
		activityResultHandler = CallbackManager.Factory.create();
		facebookShareDialog=new ShareDialog(this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every context lookup made by this activity goes through the CustomContextWrapper built
		// here.
		super.attachBaseContext(new CustomContextWrapper(newBase,2130771969));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls return this newer intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Acts only on intents carrying a notification_id extra. It clears the unread count and
	 * pending list, reloads the store so a just-arrived notification can be found, then builds a
	 * FeedItem from the notification and its channel. Nothing happens if either lookup returns
	 * null; otherwise the item is handed to the pager after 1000 ms.
	 */
	private void handleIntent(Intent intent) {
		String provider = null;
		// These defaults reach the FeedItem unchanged when the metadata lacks the key, so -1 and
		// null mean "absent".
		int imageWidth = -1;
		AppLogger.log(Log.VERBOSE, TAG, "push in main activity received");

		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("notification_id") != null) {
			NAApplication.setUnreadCount(0);
			NAApplication.getPendingNotifications().clear();
			String notificationId = intent.getExtras().getString("notification_id");

			ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
			UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(notificationId);
			if (notification != null) {
				Channel channel = ServiceLocator.getInstance().getChannelCache().findById(notification.getChannelId());
				if (channel != null) {
					// the image and source details are optional parts of the notification metadata
					String image = null;
					try {
						image = notification.getMeta().getString("image");
					} catch (JSONException e) {
					}
					// Each metadata value is read in its own try block, so one missing key does
					// not stop the others from loading.
					int imageColor = -1;
					try {
						imageColor = notification.getMeta().getInt("image_color");
					} catch (JSONException e) {
					}
					int imageHeight = -1;
					try {
						imageHeight = notification.getMeta().getInt("image_height");
					} catch (JSONException e) {
					}
					try {
						imageWidth = notification.getMeta().getInt("image_width");
					} catch (JSONException e) {
					}
					try {
						// The source value is itself a JSON string that is parsed a second time. A
						// failure at either step leaves provider null.
						provider = new JSONObject(notification.getMeta().getString("source")).getString("provider");
					} catch (JSONException e) {
					}
					FeedItem newFeedItem = new FeedItem(notification.getId(), image, channel.getDisplayName(), notification.getCreationDate(), notification.getSubject(), notification.getMessage(), notification.getAction(), imageHeight, imageColor, imageWidth, provider);
					// Posting through the view delays the FeedItem hand-off by one second and runs
					// it on the UI thread.
					viewPager.postDelayed(new NotificationAddedRunnable(this, newFeedItem, notification), 1000L);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any loading dialog is dismissed before the activity leaves the foreground.
		hideLoading();
		// Must mirror the register calls in onResume; unregistering a receiver that was never
		// registered throws.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(pushReceiver);
		NAApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Notifications are synced again on every resume, so the feed catches up after time in the
		// background.
		NotificationSyncHelper.syncNotifications(false, ServiceLocator.getInstance().getCurrentUser().getId(), new RefreshNetworkCallback(this));
		
		NAApplication.activityResumed();
		
		if ("LIVE".equalsIgnoreCase("TEST")) {
			PushRegistry.getInstance(this).onActivityResumed(this);
		}
		
		AppLogger.log(Log.VERBOSE, TAG, "onResume");
		
		// Marks this activity as the application's current one; unregisterActivity clears it on
		// destroy.
		app.setCurrentActivity(this);
		EventBus.getDefault().register(this);

		IntentFilter intentFilter = new IntentFilter(NAParsePushNotificationReceiver.ACTION_DISPLAY_NOTIFICATION);
		intentFilter.addAction(NAParsePushNotificationReceiver.ACTION_SYNC_NOTIFICATIONS);
		// Priority only matters for ordered broadcasts; it sets where this receiver runs among the
		// others for these actions.
		intentFilter.setPriority(3);
		this.registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ("LIVE".equalsIgnoreCase("TEST")) {
			PushRegistry.getInstance(this).onActivityDestroyed(this);
		}
		this.unregisterActivity();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Skipped when null, so the restored bundle may lack the key.
		if (feedItem != null) {
			outState.putParcelable("feedItem", feedItem);
		}

		outState.putInt("pageSize", pageSize);
		outState.putBoolean("pagingEnabled", pagingEnabled);
		outState.putInt("currentPage", currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// This local shadows the currentPage field and uses the pager's actual position instead.
		int currentPage = viewPager.getCurrentItem();
		// On page 0 the container fragment gets the first chance to consume back, and the activity
		// closes only if it declines. If getFragment(0) returns null, the press is ignored.
		if (currentPage == 0) {
			MainContainerFragment containerFragment = (MainContainerFragment)adapter.getFragment(0);
			if (containerFragment != null) {
				boolean handled = containerFragment.handleBackPressed();
				if (!handled) {
					super.onBackPressed();
				}
			}
		} else if (currentPage == 1) {
			// From the detail page, back slides to page 0 instead of leaving the activity.
			viewPager.setCurrentItem(0, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, but returning true still lets the options menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		menuItem.setTitleCondensed("test");
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished, so the container fragment can bring its drawer in step
		// with any restored state.
		MainContainerFragment containerFragment = (MainContainerFragment)adapter.getFragment(0);
		if (containerFragment != null) {
			containerFragment.syncDrawerState();
		}
	}

	@Override
	public void onItemFavourited(FeedItem item) {
		// Items are looked up in the store by their id.
		String id = item.getId();
		// When no notification matches, the store is still reloaded and the event is posted with a
		// null notification.
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(id);
		if (notification != null) {
			notification.toggleFavourite();
			// The state is read after the toggle, so the toast reports the new state.
			if (notification.getFavourited()) {
				Toast.makeText(this, getString(R.string.message_favourite), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.message_unfavourite), Toast.LENGTH_SHORT).show();
			}
		}
		ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

		// Raise a favourite click event
		EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_FAVOURITED, notification));
	}

	@Override
	public void onItemShared(FeedItem item, String comment) {
		// The share is tracked before checking whether any target is available, so it is counted
		// even when sharing is impossible.
		AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "SHARE", item.getId());

		String id = item.getId();

		LayoutInflater inflator = this.getLayoutInflater();
		View shareDialogView = inflator.inflate(R.layout.dialog_share, null);

		AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(this);
		shareDialogBuilder.setTitle(getString(R.string.title_share_dialog));
		shareDialogBuilder.setView(shareDialogView);
		shareDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DismissNoOpDialogListener(this));

		final AlertDialog shareDialog = shareDialogBuilder.create();

		LinearLayout list = (LinearLayout)shareDialogView.findViewById(R.id.share_icons);
		final ImageView pinterest = (ImageView)shareDialogView.findViewById(R.id.ic_plus_pinterest);
		ImageView facebookShare = (ImageView)shareDialogView.findViewById(R.id.ic_facebook_share);
		ImageView googlePlus = (ImageView)shareDialogView.findViewById(R.id.ic_google_plus);
		ImageView twitter = (ImageView)shareDialogView.findViewById(R.id.ic_twitter);
		ImageView instagram = (ImageView)shareDialogView.findViewById(R.id.ic_instagram);
		// Each available target sets its own bit: Pinterest 0x1, Twitter 0x10, Instagram 0x100,
		// Google+ 0x1000, Facebook 0x10000. For example, with only Twitter and Facebook installed,
		// bits ends as 0x10010 and the dialog is shown.
		int bits = 0x0000;

		// Pinterest needs a non-empty image URL and PinIt.meetsRequirements(). Otherwise its icon
		// is removed from the row.
		if ((item.getImageUrl() == null) || (item.getImageUrl().isEmpty()) || (!PinIt.meetsRequirements())) {
			list.removeView(pinterest);
		} else {
			bits |= 0x0001;
			pinterest.setOnClickListener(new PinterestShareClickListener(this, shareDialog, item));
		}

		// Each app-based target is kept only if its package is installed, as checked by
		// isPackageInstalled.
		if (!isPackageInstalled("com.twitter.android")) {
			list.removeView(twitter);
		} else {
			bits |= 0x0010;
			twitter.setOnClickListener(new TwitterShareClickListener(this, shareDialog, item));
		}

		if ((!isPackageInstalled("com.instagram.android")) || (item.getImageUrl() == null) || (item.getImageUrl().isEmpty())) {
			list.removeView(instagram);
		} else {
			bits |= 0x0100;
			instagram.setOnClickListener(new InstagramShareClickListener(this, shareDialog, item));
		}

		if (!isPackageInstalled("com.google.android.apps.plus")) {
			list.removeViewInLayout(googlePlus);
		} else {
			bits |= 0x1000;
			googlePlus.setOnClickListener(new GooglePlusShareClickListener(this, shareDialog, item));
		}

		if (!isPackageInstalled("com.facebook.katana")) {
			list.removeViewInLayout(facebookShare);
		} else {
			bits |= 0x10000;
			facebookShare.setOnClickListener(new FacebookShareClickListener(this, shareDialog, item));
		}

		// The result is positive only if some target set its bit; if none did, a toast replaces
		// the dialog.
		if (bits > 0) {
			shareDialog.show();
		} else {
			Toast.makeText(this, getString(R.string.message_cannot_share), Toast.LENGTH_LONG).show();
		}

		// The share event is posted whether or not the dialog was shown.
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(id);

		// Raise a share click event
		EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_SHARED, notification));
	}

	@Override
	public void onItemArchived(FeedItem item, final ArchiveAlertCallback callback) {
		SharedPreferences sharedPrefs = getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
		// The confirmation defaults to on. When the preference is false, the callback gets true at
		// once without a dialog.
		Boolean showAlert = sharedPrefs.getBoolean("show_archive_alert", true);

		if (showAlert) {
			final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder.setTitle(getResources().getString(R.string.archive_string));
			// Both button listeners get the callback, so the caller's result comes from whichever
			// button is pressed.
			alertBuilder.setNegativeButton(getResources().getString(R.string.cancel_string), new ArchiveAlertDismissListener(this, callback));
			alertBuilder.setPositiveButton(getResources().getString(R.string.ok_string), new ArchiveAlertConfirmListener(this, callback));
			alertBuilder.setIcon(R.drawable.ic_archive_large);

			LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
			// Kept in a field so the checkbox state can be read after this method returns, through
			// getArchiveCheckBox.
			archiveCheckBox = (CheckBox)layout.findViewById(R.id.dialog_checkbox);
			TextView text = (TextView)layout.findViewById(R.id.dialog_text);
			text.setText(getResources().getString(R.string.archive_question));
			alertBuilder.setView(layout);

			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			callback.onResult(true);
		}
	}

	@Override
	public void onItemRemoved(FeedItem item) {
		String id = item.getId();
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(id);
		if (notification != null) {
			// The state is toggled, so the same call archives an active item or unarchives an
			// archived one.
			notification.toggleArchived();
			if (notification.getArchived()) {
				SharedPreferences sharedPrefs = getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
				Boolean showInfo = sharedPrefs.getBoolean("show_archive_info", true);
				// The first archive shows the long info toast. The flag is then written false, so
				// later archives show the short success toast.
				if (showInfo) {
					Toast.makeText(this, getResources().getString(R.string.archive_info), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.archive_success), Toast.LENGTH_SHORT).show();
				}
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("show_archive_info", false);
				editor.commit();
			} else {
				Toast.makeText(this, getResources().getString(R.string.unarchive_success), Toast.LENGTH_SHORT).show();
			}
		}
		ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

		// Raise a remove click event
		EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_ARCHIVED, notification));
	}

	@Override
	public void onItemOpened(FeedItem item) {
		openNotification(item);
	}

	@Override
	public void onItemViewed(FeedItem item) {
		viewPager.setCurrentItem(0, true);
	}

	@Override
	public void setLoading(Boolean value) {
		// Swiping is turned off while loading and turned back on when loading ends.
		if (value) {
			pagingEnabled = false;
		} else {
			pagingEnabled = true;
		}

		viewPager.setPagingEnabled(pagingEnabled);
	}

	@Override
	public void onItemDeleted(final FeedItem item) {
		SharedPreferences sharedPrefs = getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
		Boolean showAlert = sharedPrefs.getBoolean("show_delete_warning", true);

		if (showAlert) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder.setTitle(getResources().getString(2131165212));
			// Here the negative button carries the delete label and runs the confirm listener, and
			// the positive OK button runs the dismiss listener.
			alertBuilder.setNegativeButton(getResources().getString(R.string.delete_string), new DeleteWarningConfirmListener(this, item));
			alertBuilder.setPositiveButton(getResources().getString(R.string.ok_string), new DeleteWarningDismissListener(this));
			alertBuilder.setIcon(R.drawable.ic_archive_large);

			LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
			// Kept in a field so the checkbox state can be read later through getDeleteCheckBox.
			deleteCheckBox = (CheckBox)layout.findViewById(R.id.dialog_checkbox);
			TextView text = (TextView)layout.findViewById(R.id.dialog_text);
			text.setText(getResources().getString(R.string.delete_warning_message));
			alertBuilder.setView(layout);

			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			// Without the warning, the item is deleted right away and the pager returns to the
			// feed page.
			deleteNotification(item);
			viewPager.setCurrentItem(0, true);
			Toast.makeText(this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemRead(FeedItem item) {
		AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "READ", item.getId());
	}

	private void deleteNotification(FeedItem item) {
		String id = item.getId();
		UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(id);
		if (notification != null) {
			// The record is not removed; it is flagged deleted and modified and saved, then the
			// store is reloaded.
			notification.setDeleted(true);
			notification.setModified(true);
			notification.save();
			ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
		}

		// Raise a delete click event
		EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_DELETED, notification));
	}

	private void openNotification(FeedItem item) {
		AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "OPEN", item.getId());
		this.feedItem = item;
		// feedItem is stored first in both branches. On the detail page, that fragment is updated
		// in place; otherwise the pager slides to page 1.
		if (getCurrentPage() == 1) {
			NANotificationDetailFragment fragment = (NANotificationDetailFragment)adapter.getFragment(1);
			fragment.setFeedItem(feedItem);
			fragment.refreshDetailView();
		} else {
			viewPager.setCurrentItem(1, true);
		}
	}

	private void unregisterActivity() {
		Activity currentActivity = this.app.getCurrentActivity();
		// Clears the reference only if it still points here, so an activity that registered itself
		// later stays registered.
		if (currentActivity != null && currentActivity.equals(this)) {
			this.app.setCurrentActivity(null);
		}
	}

	/**
	 * A package counts as installed when getApplicationInfo succeeds; a NameNotFoundException
	 * means it is absent.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	@Override
	public void onTagSelected(String tag) {
	}

	@Override
	public void onLoadOlder(FeedItem feedItem) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change leads to a request for portrait orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public Object onNetworkRequestCompleted() {
		return null;
	}

	@Override
	public Object onNetworkRequestFailed() {
		return null;
	}

	@Override
	public Object onNetworkRequestError() {
		return null;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is also passed to the Facebook callback manager.
		super.onActivityResult(requestCode, resultCode, data);
		// the handler will take care for all activity results
		activityResultHandler.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null when the item has no image URL, the folder cannot be created, writing fails, or
	 * loading throws. Toasts go through runOnUiThread, so this works from any thread. The image URL
	 * is parsed as a URI.
	 */
	public Uri saveImage(FeedItem item) {
		Uri fileUri = null;

		if (item.getImageUrl() != null) {

			OkHttpDownloader imageLoader = new OkHttpDownloader(this);

			try {
				// A blocking download; the IOException it can throw is caught by the outer catch.
				Downloader.Response imageResult = imageLoader.load(Uri.parse(item.getImageUrl()), 1);

				Bitmap bitmap = imageResult.getBitmap();

				Date now = new Date();

				// Images go to a subfolder of the public DCIM directory whose name comes from a
				// string resource.
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.archive_images_dir_name));

				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						runOnUiThread(new DirCreateFailedToastRunnable(this));
						return fileUri;
					}
				}

				// The file name is built from the item id alone; for example, id "42" gives
				// Notification-42.jpg.
				File file = new File(dir, "Notification-" + item.getId() + ".jpg");

				// The name depends only on the id, so saving the same item again overwrites the
				// earlier file.
				if (file.exists()) {
					file.delete();
				}

				// A decoded bitmap is re-encoded as JPEG at quality 100. Otherwise the raw
				// response bytes are copied unchanged, whatever their format.
				if (bitmap != null) {

					try (FileOutputStream imageReadyToSave = new FileOutputStream(file.getPath())) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageReadyToSave);
						imageReadyToSave.flush();
						imageReadyToSave.close();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new BitmapWriteFailedToastRunnable(this));
						return fileUri;
					}

				} else {
					// fallback to use the stream
					try (FileOutputStream imageReadyToSave = new FileOutputStream(file.getPath());
						 InputStream imageStream = imageResult.getInputStream()) {
						copyStream(imageStream, imageReadyToSave);
						imageReadyToSave.flush();
						imageReadyToSave.close();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new StreamWriteFailedToastRunnable(this));
						return fileUri;
					}
				}

				String[] paths = new String[] { file.getPath() };
				String[] mimeTypes = new String[] { "image/jpeg" };
				// Scanning the file lets the media store, and so gallery apps, list it.
				MediaScannerConnection.scanFile(this, paths, mimeTypes, null);

				fileUri = Uri.fromFile(file);

			} catch (IOException e) {
				// Reached when the download throws. The write blocks catch their own failures and
				// return before this point.
				runOnUiThread(new ImageLoadFailedToastRunnable(this));
			}
		}

		return fileUri;
	}

	/**
	 * The static accessors below give other classes access to this activity's private fields and
	 * methods.
	 */
	public static NotificationPagerAdapter getAdapter(MainNavigationActivity mainActivity) {
		return mainActivity.adapter;
	}

	/**
	 * Changes only the field, not the pager; setLoading is what also applies the value to the
	 * pager.
	 */
	public static Boolean setPagingEnabledState(MainNavigationActivity mainActivity, Boolean value) {
		mainActivity.pagingEnabled = value;
		return value;
	}

	public static void callOpenNotification(MainNavigationActivity mainActivity, FeedItem item) {
		mainActivity.openNotification(item);
	}

	public static boolean setBusy(MainNavigationActivity mainActivity, boolean value) {
		mainActivity.busy = value;
		return value;
	}

	public static FeedItem getFeedItem(MainNavigationActivity mainActivity) {
		return mainActivity.feedItem;
	}

	public static void callDeleteNotification(MainNavigationActivity mainActivity, FeedItem item) {
		mainActivity.deleteNotification(item);
	}

	public static Boolean isPagingEnabled(MainNavigationActivity mainActivity) {
		return mainActivity.pagingEnabled;
	}

	public static NACustomViewPager getViewPager(MainNavigationActivity mainActivity) {
		return mainActivity.viewPager;
	}

	public static boolean isBusy(MainNavigationActivity mainActivity) {
		return mainActivity.busy;
	}

	public static CheckBox getArchiveCheckBox(MainNavigationActivity mainActivity) {
		return mainActivity.archiveCheckBox;
	}

	public static CheckBox getDeleteCheckBox(MainNavigationActivity mainActivity) {
		return mainActivity.deleteCheckBox;
	}

	public static Integer getPageSize(MainNavigationActivity mainActivity) {
		return mainActivity.pageSize;
	}

	public static ShareDialog getFacebookShareDialog(MainNavigationActivity mainActivity) {
		return mainActivity.facebookShareDialog;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, leaving both streams open for the caller
	 * to close. For example, a 2500-byte stream read in full chunks writes 1024, 1024 and then 452
	 * bytes.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int count = inputStream.read(buffer);

			if (count == -1) {
				break;
			}

			outputStream.write(buffer, 0, count);
		}
	}

	/**
	 * EventBus calls methods named onEventAsync on a background thread, so this must not touch
	 * views.
	 */
	public void onEventAsync(NamedCounter namedValue) {
		ServiceLocator.getInstance().getCounterStore().setCount(namedValue.getCount());
	}

	/**
	 *Shows loading dialog and progressbar
	 */
	public void showLoading() {
		// A non-cancelable panel dialog is shown over the activity, so the back key cannot dismiss
		// it and loading can only end through hideLoading.
		loadingDialog = new Dialog(this, android.R.style.Theme_Panel);
		loadingDialog.setCancelable(false); 
		loadingDialog.show();
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 *Hide loading dialog and progressbar
	 */
	public void hideLoading() {
		// The null checks matter because onPause calls this even if showLoading never ran.
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		if(progressBar!=null)
			progressBar.setVisibility(View.GONE);
	}

}
