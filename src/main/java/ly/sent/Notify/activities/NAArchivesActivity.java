/*
 * Shows archived notifications under a custom-font action bar title and sends item actions
 * elsewhere: opening starts the detail activity, and the archive and favourite toggles use static
 * helpers on NANotificationDetailActivity. The push receiver is registered in onStart and
 * unregistered in onStop, so it listens while the screen is visible. Like the main screen, it
 * marks itself as the application's current activity on resume and clears that on destroy only if
 * it is still the one registered.
 */
package ly.sent.Notify.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.custom.CustomTypefaceSpan;
import ly.sent.Notify.models.FeedItem;
import ly.sent.Notify.receivers.NAParsePushNotificationReceiver;

import unnamed.ArchiveAlertCallback;
import unnamed.ClearArchivesReceiver;
import unnamed.ActivityCallback;
import unnamed.FeedItemActionListener;
import unnamed.AnalyticsTracker;
import unnamed.AppLogger;
import unnamed.CustomContextWrapper;

public class NAArchivesActivity extends ActionBarActivity implements ActivityCallback, FeedItemActionListener {
	private static String TAG = "NAArchivesActivity";
	NAApplication app;
	private BroadcastReceiver pushReceiver = new ClearArchivesReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.log(Log.VERBOSE, TAG, "onCreate");

		ActionBar actionBar = getSupportActionBar();
    	// The title gets a leading space, and the span covers the whole string; for example,
    	// "Archive" becomes " Archive" with the span from 0 to 8.
    	SpannableString s = new SpannableString(" "+getTitle());
    	Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FjallaOne-Regular.ttf");
    	s.setSpan(new CustomTypefaceSpan("custom",typeface), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	actionBar.setTitle(s);
		// Shows the up arrow in the action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
    	
		app = (NAApplication) getApplicationContext();

		setContentView(R.layout.activity_archived);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CustomContextWrapper(newBase));
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(NAParsePushNotificationReceiver.ACTION_DISPLAY_NOTIFICATION);
		intentFilter.setPriority(3);
		// Must stay paired with the unregister call in onStop.
		this.registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(pushReceiver);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Called only from onNewIntent, so only intents delivered to an existing instance are handled
	 * here.
	 */
	private void handleIntent(Intent intent) {
		AppLogger.log(Log.VERBOSE, TAG, "push in main activity received");

		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("notification_id") != null) {
			NAApplication.setUnreadCount(0);
			NAApplication.getPendingNotifications().clear();
			String notificationId = intent.getExtras().getString("notification_id");
			openNotification(notificationId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.log(Log.VERBOSE, TAG, "onResume");
		NAApplication.activityResumed();
		app.setCurrentActivity(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		NAApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterActivity();
	}

	private void unregisterActivity() {
		Activity currentActivity = this.app.getCurrentActivity();
		if (currentActivity != null && currentActivity.equals(this)) {
			this.app.setCurrentActivity(null);
		}
	}
	
	public void openNotification(String id) {
		AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "OPEN", id);
		Intent i = new Intent(this, NANotificationDetailActivity.class);
		i.putExtra(NANotificationDetailActivity.EXTRA_NOTIFICATION_ID, id);
		// Starts the detail activity with FLAG_ACTIVITY_NEW_TASK, so the activity is launched in a
		// new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	@Override
	public void onTagSelected(String tag) {
	}

	@Override
	public void onItemOpened(FeedItem item) {
		openNotification(item.getId());
	}

	/**
	 * The archive button of an archived item: unarchives it.
	 */
	@Override
	public void onItemRemoved(FeedItem item) {
		NANotificationDetailActivity.toggleArchived(item);
	}

	@Override
	public void onItemFavourited(FeedItem item) {
		NANotificationDetailActivity.toggleFavourite(item);
	}

	@Override
	public void onItemArchived(FeedItem item, ArchiveAlertCallback callback) {
		// No confirmation is asked here; the callback is told yes at once.
		callback.onResult(true);
	}

	@Override
	public void onItemShared(FeedItem item, String comment) {
	}

	@Override
	public void onItemViewed(FeedItem item) {
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change leads to a request for portrait orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
