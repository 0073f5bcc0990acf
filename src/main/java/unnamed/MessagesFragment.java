/*
 * Shows the channel conversations in a tab and starts a conversation when a row is tapped. The
 * list is refilled from locally stored channel summaries. When a latest stored message exists,
 * newer messages are requested from the server and the list is refilled again on completion.
 * Starting a conversation shows a blocking progress dialog and connects through MessageHandler.
 * ConversationStartCallback then opens the conversation or, with the app in the background, leaves
 * pendingNavigation and pendingChannelId for onResume. A REFRESH_MESSAGES receiver is registered
 * in onResume and unregistered in onPause, so the two calls must stay paired.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NAConversationFragment;
import ly.sent.Notify.fragments.NAMessageChannelsFragment;

public class MessagesFragment extends BaseMessagesFragment implements BackStackFragmentHost, TabVisibilityListener {
  /**
   * Created by showProgressDialog and dismissed by the start callback or onPause; null until the
   * first conversation start.
   */
  ProgressDialog progressDialog;
  /**
   * Set by ConversationStartCallback when a connection succeeds while the app is in the
   * background; onResume then opens pendingChannelId and clears both.
   */
  Boolean pendingNavigation = false;
  String pendingChannelId = "";
  /**
   * True from a conversation start until its callback fires, so onResume can show the progress
   * dialog again after onPause dismissed it.
   */
  Boolean startingConversation = false;
  private ConversationAdapter adapter;
  private BroadcastReceiver refreshReceiver = new MessagesRefreshReceiver(this);
  private ListView listView;
  /**
   * Backing list shared with the adapter; it is refilled in place so the adapter keeps seeing the
   * same list object.
   */
  private List<ChannelSummary> conversations = new ArrayList<>();

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The adapter needs the activity, so it is built here. reloadConversations calls it and
    // therefore needs this step to have run.
    adapter = new ConversationAdapter(getActivity(), conversations);
    setListAdapter(adapter);

    listView = getListView();
    listView.setDivider(null);
    listView.setSelector(R.drawable.list_item_selector);
    // A transparent cache colour hint stops the list from drawing a solid background behind rows
    // while scrolling.
    listView.setCacheColorHint(Color.parseColor("#00000000"));
    listView.setClipToPadding(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The root must be a LinearLayout containing a RelativeLayout with id menu_picture, or the
    // casts throw.
    LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_fragment_messages, container, false);
    RelativeLayout actionButton = (RelativeLayout) view.findViewById(R.id.menu_picture);
    actionButton.setOnClickListener(new OpenChannelsClickListener(this));

    return view;
  }

  @Override
  public void onTabShown() {
    // Showing the tab refreshes from local data first, then asks the server for newer messages.
    tabVisible = true;
    AppLogger.log(Log.VERBOSE, "NAMessagesFragment", "Refreshing fragment");
    reloadConversations();
    fetchConversations();
  }

  @Override
  public void onTabHidden() {
    tabVisible = false;
  }

  public void openMessageChannels() {
    // Opens the channel list in the parent fragment's container, with a back-stack entry so Back
    // returns to this tab.
    NAMessageChannelsFragment messageChannelsFragment = (NAMessageChannelsFragment) Fragment.instantiate(getActivity(),
        "ly.sent.Notify.fragments.NAMessageChannelsFragment");

    getParentFragment().getChildFragmentManager().beginTransaction()
        .replace(R.id.container_main, messageChannelsFragment, "message_channels")
        .addToBackStack("message_channels")
        .commit();
  }

  @Override public String getBackStackFragmentActionBarTitle() {
    return getResources().getString(R.string.title_action_bar);
  }

  @Override public void refreshBackStackFragment() {
    ((ActionBarActivity) getActivity()).getSupportActionBar();
    reloadConversations();
  }

  @Override public void onPause() {
    super.onPause();

    // The dialog is dismissed only while this tab is visible; startingConversation stays set so
    // onResume can show it again.
    if (tabVisible) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }

    getActivity().unregisterReceiver(refreshReceiver);
  }

  @Override public void onResume() {
    super.onResume();

    if (tabVisible) {
      // A pending conversation is opened once and its state cleared, and the list refresh is
      // skipped. The receiver below is registered either way, as onPause unregisters it.
      if (pendingNavigation) {
        // With a null or empty id nothing is opened and the pending state is kept.
        if (pendingChannelId != null && !pendingChannelId.equalsIgnoreCase("")) {
          openConversation(pendingChannelId);
          pendingNavigation = false;
          pendingChannelId = "";
        }
      } else {
        if (startingConversation) {
          showProgressDialog();
        }

        reloadConversations();
        fetchConversations();
      }
    }

    // For an ordered broadcast, priority 1 runs this receiver before receivers at the default
    // priority 0, and MessagesRefreshReceiver aborts it after reloading.
    IntentFilter filter = new IntentFilter("REFRESH_MESSAGES");
    filter.setPriority(1);
    getActivity().registerReceiver(refreshReceiver, filter);
  }

  /**
   * The summary store is reloaded even when detached; only the list copy and adapter update need
   * an attached activity. Package-private so the refresh receiver and network callback can call
   * it.
   */
  final void reloadConversations() {
    ServiceLocator.getInstance().getChannelSummaryList().reload();
    if (getActivity() != null) {
      conversations.clear();
      conversations.addAll(ServiceLocator.getInstance().getChannelSummaryList().getSummaries());
      adapter.notifyDataSetChanged();
    }
  }

  private void fetchConversations() {
    // With no stored message there is no date to fetch from, so nothing is requested.
    ChatMessage lastMessage = ServiceLocator.getInstance().getMessageStore().getLatestMessage();

    if (lastMessage != null) {
      // The literal Z is only correct because the zone is set to UTC next; a creation time of
      // 14:05:09.042 UTC is written as ...T14:05:09.042Z.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

      String utcFormattedLastMessageDate = sdf.format(lastMessage.getCreationDate());

      // The request carries the current user id, the newest stored message time and that message's
      // creator type; the callback reloads the list on completion.
      Map<String, Object> params = new HashMap<>();
      params.put("notify_user", ServiceLocator.getInstance().getCurrentUser().getId());
      params.put("last_message_date", utcFormattedLastMessageDate);
      params.put("creator_type", ChatMessage.creatorTypeToString(lastMessage.getCreatorType()));

      MessageHandler.getMessages(params, new RefreshOnCompleteCallback(this));
    }
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);
    AppLogger.log(Log.VERBOSE, "NAMessagesFragment", "List item clicked at position " + String.valueOf(position));

    // The position indexes the same list the adapter shows, so the tapped row and the conversation
    // match.
    startConversation(conversations.get(position).getChannelId());
  }

  private void startConversation(String channelId) {
    // The flag is set before connecting so a resume while the request is pending can show the
    // dialog again.
    showProgressDialog();
    startingConversation = true;

    MessageHandler.getInstance().connect(channelId, new ConversationStartCallback(this, channelId));
  }

  private void showProgressDialog() {
    // Each call replaces the reference with a new dialog in the default theme (0). The message
    // fills the string's placeholder with the lowercased conversation word.
    progressDialog = new ProgressDialog(getActivity(), 0);
    progressDialog.setMessage(getResources().getString(R.string.alert_starting_conversation, getResources().getString(R.string.Conversation).toLowerCase()));
    // Not cancelable, so it ends only through the start callback or onPause.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  final void showConnectionErrorDialog() {
    new AlertDialog.Builder(getActivity())
        .setTitle("Something went wrong")
        .setMessage("Please check your internet connection and try again.")
        .setPositiveButton(android.R.string.ok, new ErrorDialogClickListener(this))
        .setIcon(R.drawable.icon_warning)
        .show();
  }

  final void showErrorNotification() {
    // The system service and builder use the application context so they work from the background,
    // but getResources still needs this fragment attached.
    NotificationManager notificationManager = (NotificationManager) NAApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(NAApplication.getContext())
        .setTicker(getResources().getString(R.string.alert_starting_conversation_error, getResources().getString(R.string.Conversation).toLowerCase()))
        .setContentTitle(getResources().getString(R.string.alert_starting_conversation_error, getResources().getString(R.string.Conversation).toLowerCase()))
        .setContentText("Please check your internet connection and try again.")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.categories_general)))
        .setAutoCancel(true)
        .setSmallIcon(R.drawable.icon_warning);

    // Tapping the notification brings MainNavigationActivity forward. CLEAR_TOP removes activities
    // above an existing instance and SINGLE_TOP reuses it, delivering this intent with its action.
    Intent resultIntent = new Intent(NAApplication.getContext(), MainNavigationActivity.class);
    resultIntent.setAction("start conversation");
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and
    // FLAG_IMMUTABLE stops the receiver from filling in the intent.
    PendingIntent resultPendingIntent = PendingIntent.getActivity(NAApplication.getContext(), 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notificationBuilder.setContentIntent(resultPendingIntent);

    // A fixed id of 1 makes each later error notification replace this one rather than stack up.
    notificationManager.notify(1, notificationBuilder.build());
  }

  final void openConversation(String channelId) {
    // The channel id is set before the fragment is committed to the parent's container under the
    // conversation back-stack entry.
    NAConversationFragment conversationFragment = (NAConversationFragment) Fragment.instantiate(getActivity(), "ly.sent.Notify.fragments.NAConversationFragment");
    conversationFragment.setChannelId(channelId);

    getParentFragment().getChildFragmentManager().beginTransaction()
        .replace(R.id.container_main, conversationFragment, "conversation")
        .addToBackStack("conversation")
        .commit();
  }
}
