/*
 * Shows one channel in a WebView. updateViewContent works out whether the current user subscribes
 * to mChannel, loads the bundled channel.html page with fresh clients and sets a styled action bar
 * title. On API 17 and above the page calls back through the JavaScript interface named Android.
 * There getChannelJSONString hands it the channel settings as JSON, and toggleSubscribed flips the
 * subscription, saves and syncs it, and shows a toast. onCreateView must have run before
 * setChannel or onActivityCreated calls updateViewContent. The channel id is saved so a recreated
 * fragment can find the channel again, or else pop itself from the parent's back stack.
 */
package ly.sent.Notify.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import ly.sent.Notify.R;
import ly.sent.Notify.custom.CustomTypefaceSpan;

import unnamed.BackStackFragmentHost;
import unnamed.ChannelSubscriptionEvent;
import unnamed.ChannelSubscriptionHelper;
import unnamed.ChannelSubscriptionType;
import unnamed.ChannelWebChromeClient;
import unnamed.ChannelWebViewClient;
import unnamed.Channel;
import unnamed.AppLogger;
import unnamed.ServiceLocator;
import unnamed.UserChannel;

public class NAChannelDetailFragment extends Fragment implements
    BackStackFragmentHost {

  private static final String BUNDLE_CHANNEL_ID_KEY = "channelId";
  private static final String TAG = "NAChannelDetailFragment";


  /**
   * Fallback title used until a channel is known; afterwards it becomes the channel's display
   * name.
   */
  private String mActionBarTitle = "Channel";
  private ChannelWebChromeClient mCustomWebChromeClient;
  public WebChromeClient.CustomViewCallback mCustomViewCallback;
  public WebView mWebViewChannelContent;
  public FrameLayout mFullScreenVideoContainer;
  public View mCustomView;
  public Channel mChannel;

  /**
   * Null until updateViewContent runs, then true or false from the user's stored channel entry.
   */
  private Boolean mIsSubscribed;
  // This is an important marker for the detailfragments HTML injection
  public int mIsJavascriptInjected = 0;

  public Channel getChannel() {
    return mChannel;
  }

  /**
   * Before attachment only the field is stored, and onActivityCreated builds the content from it
   * later.
   */
  public void setChannel(Channel channel) {
    mChannel = channel;

    // If the fragment is already added to an activity then refresh the UI, otherwise it will be
    // refreshed when the fragment is added to the activity
    if (getActivity() != null) {
      updateViewContent();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AppLogger.log(Log.VERBOSE, TAG, "onActivityCreated");

    // Restore the channel from the saved state if it has not been set
    // (i.e. activity was killed and now recreated)
    boolean popFragment = false;
    // Runs only on recreation when no channel was set. The saved id is looked up in the channel
    // cache, and a missing id or an uncached channel means this fragment is popped instead of
    // shown.
    if (savedInstanceState != null && mChannel == null) {
      String restoreChannelId = savedInstanceState.getString(BUNDLE_CHANNEL_ID_KEY);

      if (restoreChannelId != null) {
        mChannel = ServiceLocator.getInstance().getChannelCache().findById(restoreChannelId);
        if (mChannel == null) {
          popFragment = true;
        } else {
          mActionBarTitle = mChannel.getDisplayName();
        }
      } else {
        popFragment = true;
      }
    }

    // Returns before updateViewContent, which dereferences mChannel.
    if (popFragment) {
      FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
      fragmentManager.popBackStack();
      return;
    }

    updateViewContent();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only the id is saved, and onActivityCreated reads the full Channel back from the cache.
    // mChannel must be set by this point.
    outState.putString(BUNDLE_CHANNEL_ID_KEY, mChannel.getId());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
  }

  /**
   * Home/up pops this fragment from the parent fragment's child back stack.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home: {
      FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
      fragmentManager.popBackStack();
      return true;
    }
    default:
      return super.onOptionsItemSelected(item);
    }
  }


  /**
   * The user counts as subscribed only when a UserChannel exists and is marked subscribed; a
   * missing entry counts as not subscribed.
   */
  private void updateViewContent() {
    // Retrieve the userChannel model from the user's id and the current selectedChannel id
    UserChannel userChannel =
        ServiceLocator.getInstance().getUserChannelStore().findByChannel(ServiceLocator.getInstance().getCurrentUser().getId(), mChannel.getId());
    if (userChannel != null && userChannel.getSubscribed()) {
      mIsSubscribed = true;

    } else {
      mIsSubscribed = false;
    }

    // The injection marker is reset to 0 and a new ChannelWebViewClient bound to this fragment is
    // installed before each page load.
    mIsJavascriptInjected = 0;
    mWebViewChannelContent.setWebViewClient(null);
    mWebViewChannelContent.setWebViewClient(new ChannelWebViewClient(this));
    mWebViewChannelContent.loadUrl("file:///android_asset/channel.html");

    try {
      if (mChannel.getMeta().has("can_unsubscribe")) {
        mChannel.getMeta().getBoolean("can_unsubscribe");
      }
    } catch (JSONException e) {
      // ignore the error
    }


    // Update ActionBar Title by changing it with new one...
    ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

    // The leading space pads the title. The span applies the asset typeface over the whole string,
    // from 0 to its length.
    SpannableString s = new SpannableString(" " + mChannel.getDisplayName());
    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FjallaOne-Regular" +
            ".ttf");
    s.setSpan(new CustomTypefaceSpan("custom", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mActionBar.setTitle(s);

  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    AppLogger.log(Log.VERBOSE, TAG, "onCreateView");
    // Inflate the channel detail view and set up its content
    LinearLayout layout =
        (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_channel_news,
            container, false);
    layout.requestFocus();

    mWebViewChannelContent = (WebView) layout.findViewById(R.id.news_content);
    mFullScreenVideoContainer = (FrameLayout) layout.findViewById(R.id.videoContent);

    mCustomWebChromeClient = new ChannelWebChromeClient(this);
    WebSettings settings = mWebViewChannelContent.getSettings();
    // JavaScript and file access are enabled because the page is a local asset that calls back
    // into this fragment.
    settings.setJavaScriptEnabled(true);

    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(true);
    // Below API 17 the interface is not added, so the page cannot reach getChannelJSONString or
    // toggleSubscribed. From API 17 only methods annotated with @JavascriptInterface are callable
    // from the page.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
      mWebViewChannelContent.addJavascriptInterface(this,"Android");
    }

    if ("LIVE".equalsIgnoreCase("TEST") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

       mWebViewChannelContent.setWebChromeClient(mCustomWebChromeClient);

    // Needed for onOptionsItemSelected to receive the home/up item.
    setHasOptionsMenu(true);
    return layout;
  }

  /**
   * Stores a user channel entry for the given channel.
   */
  private void storeUserChannel(String channelId, Boolean subscribe) {
    // Updates the current user's entry when one is found, otherwise creates one. Either way the
    // entry is marked modified, saved through ChannelSubscriptionHelper, and then syncChannels is
    // called.
    UserChannel userChannel =
        ServiceLocator.getInstance().getUserChannelStore().findByChannel(ServiceLocator.getInstance().getCurrentUser().getId(), channelId);
    if (userChannel != null) {
      // Update existing user channel entry
      userChannel.setModified(true);
      userChannel.setSubscribed(subscribe);
    } else {
      // Create a new user channel entry
      userChannel = new UserChannel();
      userChannel.setChannelId(channelId);
      userChannel.setUserId(ServiceLocator.getInstance().getCurrentUser().getId());
      userChannel.setModified(true);
      userChannel.setSubscribed(true);
    }
    // Add new/updated entry for channel
    ChannelSubscriptionHelper.saveSubscription(userChannel);
    ChannelSubscriptionHelper.syncChannels();
  }

  @Override
  public String getBackStackFragmentActionBarTitle() {

    AppLogger.log(Log.VERBOSE, TAG, "ActionBarTitle");
    // When no channel is set, this returns the last title stored or the default "Channel".
    if (mChannel != null) {
      mActionBarTitle = mChannel.getDisplayName();
    }
    return mActionBarTitle;
  }

  @Override
  public void refreshBackStackFragment() {

    ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
    mActionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Called from page JavaScript on a WebView background thread, so the toasts are posted through
   * runOnUiThread. Subscribing also posts a sticky ChannelSubscriptionEvent holding a new Channel
   * built from mChannel, so subscribers that register later still receive it.
   */
  @JavascriptInterface
  public void toggleSubscribed() {
    if (mIsSubscribed) {
      mIsSubscribed = false;
      storeUserChannel(mChannel.getId(), false);
      getActivity().runOnUiThread(new Runnable() { @Override public void run() {
      Toast.makeText(getActivity(), getResources().getString(R.string
              .channel_unsubscribed_text), Toast
              .LENGTH_LONG)
              .show();
      }});

    } else {
      mIsSubscribed = true;
      storeUserChannel(mChannel.getId(), true);

      EventBus.getDefault().postSticky(
              new ChannelSubscriptionEvent(ChannelSubscriptionType.CHANNEL_SUBSCRIBED, new Channel(mChannel)));

      getActivity().runOnUiThread(new Runnable() { @Override public void run() {
      Toast.makeText(getActivity(), getResources().getString(R.string
              .channel_subscribed_text), Toast
              .LENGTH_LONG)
              .show();
      }});
    }
  }


  /**
   * Builds the JSON the page reads: the logo URL when present, and channel_can_subscribe true
   * unless meta sets can_unsubscribe to false. is_html and styles are copied when present, and
   * channel_is_subscribed appears only when subscribed. For example, no logo, meta
   * {"is_html":true} and subscribed gives those three keys, all true. Any JSONException returns
   * {}.
   */
  public final String getChannelJSONString() {

    String channelData = "{}";

    try {

      JSONObject meta = new JSONObject();
      {
        if (mChannel.getLogoUrl() != null) {

            meta.put("channel_logo_url", mChannel
                    .getLogoUrl());

        }
        if (!mChannel.getMeta().has("can_unsubscribe") ||
                mChannel.getMeta().getBoolean("can_unsubscribe")) {
          meta.put("channel_can_subscribe", true);
        }

          if (mChannel.getMeta().has("is_html")) {
            meta.put("channel_is_html", mChannel.getMeta().getBoolean("is_html"));
          }

          if (mChannel.getMeta().has("styles")) {
            meta.put("channel_styles", mChannel.getMeta().getString("styles"));
          }
          if (mIsSubscribed) {
            meta.put("channel_is_subscribed", mIsSubscribed);
          }

      }
      channelData = meta.toString();
    } catch (JSONException e) {
      // fall back to an empty object
    }
    return channelData;
  }
}
