/*
 * Shows the user's channels in a tab through a nested channel list fragment, under a header image
 * loaded from a drawable. Each refresh fills the list from local stores at once and requests
 * channels from the server. When that request completes with the tab visible in the foreground,
 * the list is filled again, and channel subscriptions are synced in any case. Choosing a channel
 * opens its detail screen in the parent's container. While resumed, a drawer-opened receiver on
 * the application context clears the list's search.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NAChannelDetailFragment;
import ly.sent.Notify.fragments.NAChannelsFragment;

public class MyChannelsFragment
    extends BaseTabFragment
    implements BackStackFragmentHost, DataCallback, TabVisibilityListener, NetworkRequestCallback {

  private final String logTag = "NAMyChannelsFragment";
  /**
   * Nested list fragment from the inflated layout; package-private so DrawerOpenedReceiver can
   * clear its search.
   */
  NAChannelsFragment channelsFragment;
  private ImageView headerImage;
  private BroadcastReceiver drawerReceiver = new DrawerOpenedReceiver(this);
  private ArrayList<Channel> channels = new ArrayList<>();

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // channelsFragment was found in onCreateView, which runs first. Channel selections come back
    // to this fragment through onResult.
    channelsFragment.setChannelSelectedListener(this);

    // The header is a local drawable, so network access is cache-only and the decoded bitmap is
    // kept out of the memory cache. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
    Picasso.with(getActivity()).load(R.drawable.background_my_channels_header)
        .config(Bitmap.Config.RGB_565).placeholder(R.drawable.background_channel_placeholder)
        .networkPolicy(NetworkPolicy.OFFLINE, new NetworkPolicy[0])
        .memoryPolicy(MemoryPolicy.NO_STORE, new MemoryPolicy[0])
        .fit().centerCrop().into(headerImage);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Needed for onOptionsItemSelected to receive the home item.
    setHasOptionsMenu(true);
    RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.layout_fragment_tablet_my_channels, container, false);

    // The nested fragment is declared in the layout, so it is looked up by id through the child
    // fragment manager after inflation.
    channelsFragment = (NAChannelsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_my_channels);
    headerImage = (ImageView) view.findViewById(R.id.image_my_channels_header);

    return view;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        // Home pops the parent's back stack, returning from a screen pushed over the tabs.
        getParentFragment().getChildFragmentManager().popBackStack();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered on the application context, so onPause must unregister from that same context.
    getActivity().getApplicationContext().registerReceiver(drawerReceiver, new IntentFilter("DrawerOpened"));

    // tabVisible may have been restored from saved state by the base class, so a hidden tab skips
    // the refresh on resume.
    if (tabVisible) {
      refreshChannels();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    getActivity().getApplicationContext().unregisterReceiver(drawerReceiver);
  }

  @Override
  public Object onNetworkRequestCompleted() {
    // The list is refilled only when the user can see it; the subscription sync below runs
    // regardless.
    if (NAApplication.isInForeground() && tabVisible) {
      loadChannels();
    } else {
      AppLogger.log(Log.VERBOSE, logTag, "Content view not created yet");
    }

    ChannelSubscriptionHelper.syncChannels();

    return null;
  }

  private void loadChannels() {
    // The user's channel store is reloaded before the cache is read. The list is refilled in
    // place, and the cast requires getChannels to return an ArrayList.
    ServiceLocator.getInstance().getUserChannelStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
    channels.clear();
    channels.addAll((ArrayList<Channel>) ServiceLocator.getInstance().getChannelCache().getChannels(false));

    channelsFragment.setChannels(channels);
  }

  private void refreshChannels() {
    loadChannels();
    // Local data shows first; onNetworkRequestCompleted loads again once the server responds.
    ChannelHandler.fetchChannels(this);
  }

  @Override
  public Object onNetworkRequestFailed() {
    return null;
  }

  @Override
  public Object onNetworkRequestError() {
    return null;
  }

  @Override
  public void onTabShown() {
    tabVisible = true;
    refreshChannels();
  }

  @Override
  public void onTabHidden() {
    // Hiding the tab hides the soft keyboard and clears any search in the nested list.
    hideKeyboard(getActivity());

    if (channelsFragment != null) {
      channelsFragment.clearSearch();
    }

    tabVisible = false;
  }

  @Override public String getBackStackFragmentActionBarTitle() {
    return getResources().getString(R.string.title_action_bar);
  }

  @Override public void refreshBackStackFragment() {
    ((ActionBarActivity) getActivity()).getSupportActionBar();
    refreshChannels();
  }

  @Override public void onResult(Channel channel) {
    NAChannelDetailFragment channelDetailFragment =
        (NAChannelDetailFragment) Fragment.instantiate(getActivity(), "ly.sent.Notify.fragments.NAChannelDetailFragment");
    // The detail fragment gets a Channel constructed from the chosen one and is pushed onto the
    // parent's back stack as channel_detail.
    channelDetailFragment.setChannel(new Channel(channel));

    getParentFragment().getChildFragmentManager().beginTransaction()
        .replace(R.id.container_main, channelDetailFragment, "channel_detail")
        .addToBackStack("channel_detail")
        .commit();
  }

  /**
   * The context must be an Activity, since it is cast to find the focused view; a null context or
   * no focused view does nothing.
   */
  public static void hideKeyboard(Context context) {
    if (context != null) {
      InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

      View view = ((Activity) context).getCurrentFocus();
      if (view != null) {
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }
}
