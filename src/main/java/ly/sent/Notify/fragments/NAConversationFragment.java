/*
 * Runs the chat screen for one channel: messages load into mMessageArrayList, which backs the
 * MessageAdapter, and a text box with a send button stores new messages. Lifecycle calls come in
 * pairs: onResume registers mMessageBroadcastReceiver for the new-message action and calls
 * MessageHandler.reconnect, onPause unregisters it and calls onNetworkChanged(false), and onDetach
 * disconnects. onPause also records whether the list sits at its end into scrollToEnd, which is
 * saved with channelId and restored in onActivityCreated. The static helpers map list positions to
 * on-screen row views for scroll checks and scrolling.
 */
package ly.sent.Notify.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import ly.sent.Notify.R;

import de.greenrobot.event.EventBus;

import unnamed.MessageAdapter;
import unnamed.MarkMessagesReadEvent;
import unnamed.BackStackFragmentHost;
import unnamed.NewMessageReceiver;
import unnamed.ChannelMessageScrollCallback;
import unnamed.SendMessageClickListener;
import unnamed.ReloadMessagesCallback;
import unnamed.ConditionalScrollCallback;
import unnamed.ScrollToEndCallback;
import unnamed.LoadMessagesTask;
import unnamed.ScrollRestoreListener;
import unnamed.SmoothScrollRunnable;
import unnamed.ListUpdateListener;
import unnamed.ServiceLocator;
import unnamed.MessageHandler;
import unnamed.ChatMessage;
import unnamed.MessageCreatorType;

/**
 * Shows the messages of one channel. Every refresh runs a LoadMessagesTask, and each trigger
 * (resume, new message, sent message, back-stack return) passes its own callback, so each can
 * handle the result differently.
 */
public class NAConversationFragment extends ListFragment implements BackStackFragmentHost {

    /**
     *
     *  BROADCASTS AND CALLBACKS
     *
     */

    /**
     * Receiver for Broadcast Messages.
     */
    private BroadcastReceiver mMessageBroadcastReceiver = new NewMessageReceiver(this);

 /**
  * Reloads the list with a ChannelMessageScrollCallback, the callback this class pairs with
  * incoming messages, as opposed to the ones used on resume, send and back-stack return.
  */
 public final void newMessageReceived() {
        refreshMessages(new ChannelMessageScrollCallback(this));
    }

    /**
     *
     *  VARIABLES & OBJECTS
     *
     */
    /**
     * Message array list.
     */
    public ArrayList<ChatMessage> mMessageArrayList = new ArrayList<ChatMessage>();

    /**
     * Adapter to back the conversation.
     */
    public MessageAdapter mMessageArrayAdapter;

    /**
     * Channel whose messages are shown; set through setChannelId before the fragment is committed,
     * and read back from saved state on recreation. It is also the id sent with
     * MarkMessagesReadEvent and stamped on each new message.
     */
    public String channelId;

    /**
     * True when the list was at its end at the last onPause; starts false in onCreate and survives
     * recreation through the saved bundle.
     */
    public Boolean scrollToEnd = false;

    /**
     * EditText to send Message.
     */
    public EditText etMessage;

    /**
     *
     *  LIFECYCLE METHODS
     *
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so this reset is overridden there whenever a
        // saved value exists.
        scrollToEnd = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onActivityCreated; changing one without the other
        // loses the value on recreation.
        outState.putString("channelId", channelId);
        outState.putBoolean("scrollToEnd", scrollToEnd);
        super.onSaveInstanceState(outState);
    }

    /******************************************************************************
     * FRAGMENT LIFECYCLE METHODS
     ******************************************************************************/

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore Instance State here
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getString("channelId");
            scrollToEnd = savedInstanceState.getBoolean("scrollToEnd", false);
        }

        // isListViewAtEnd reads mMessageArrayAdapter, so it must not run before this point.
        mMessageArrayAdapter = new MessageAdapter(getActivity(), mMessageArrayList);
        setListAdapter(mMessageArrayAdapter);

        final ListView lv = getListView();
        lv.setDivider(null);
        lv.setSelector(R.drawable.message_list_divider);
        lv.setCacheColorHint(Color.parseColor("#00000000"));
        lv.setClipToPadding(false);
        // With clipping off, rows scroll through the 10-pixel top and bottom padding while the
        // first and last rows still rest 10 pixels from the list edges.
        lv.setPadding(0, 10, 0, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create view for current fragment
        LinearLayout rootView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_conversation, container, false);

        // Kept in a field because createAndSendMessage reads and clears it after the click.
        etMessage = (EditText) rootView.findViewById(R.id.editMessageInputBox);

        Button btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new SendMessageClickListener(this));

        // Needed for onOptionsItemSelected to receive the Up/Home item.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Empty input is ignored. The message is saved with the user as creator before the box is
     * cleared and the list refreshed. ServiceLocator must have a current user, or getId fails.
     */
    public final void createAndSendMessage() {
        if (etMessage.getText() != null && etMessage.getText().length() > 0) {
            ChatMessage message = new ChatMessage();
            message.setContent(etMessage.getText().toString());
            message.setCreatorType(MessageCreatorType.MessageCreatorTypeUser);
            message.setChannelId(channelId);
            message.setModified(true);
            message.setUserId(ServiceLocator.getInstance().getCurrentUser().getId());
            message.save();
            etMessage.setText("");
            refreshMessages(new ReloadMessagesCallback(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up pops the parent fragment's child back stack, returning to whatever this
                // fragment replaced in that container; this assumes the fragment is nested, since
                // getParentFragment is null otherwise.
                getParentFragment().getChildFragmentManager()
                        .popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getBackStackFragmentActionBarTitle() {
        return getResources().getString(R.string.str_title_activity_main_navigation);
    }

    /**
     * Called when this fragment is back on top of the host's stack: it turns the Up arrow back on
     * and reloads with ConditionalScrollCallback. The activity must be an ActionBarActivity or the
     * cast fails.
     */
    public void refreshBackStackFragment() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshMessages(new ConditionalScrollCallback(this));
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages(new ScrollToEndCallback(this));

        // Attach to Broadcast listener for Messages
        IntentFilter messageIntentFilter = new IntentFilter("ly.sent.notify.BROADCAST_INTENT_NEW_MESSAGE");
        messageIntentFilter.setPriority(3);
        // The receiver goes to the local broadcast manager, so only broadcasts sent in this
        // process with this exact action string reach it; onPause unregisters the same instance,
        // keeping registrations balanced across resume and pause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageBroadcastReceiver,
                messageIntentFilter);
        // Reconnecting on every resume pairs with onNetworkChanged(false) in onPause; the full
        // disconnect waits until onDetach.
        MessageHandler.getInstance().reconnect();
    }

    /**
     * Only posts the event with channelId on the default EventBus; nothing in this fragment
     * changes, so the effect depends on whichever subscriber handles it.
     */
    public final void markMessagesRead() {
        // Marking the current messages for the current channel as read!
        EventBus.getDefault().post(new MarkMessagesReadEvent(channelId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        MessageHandler.getInstance().disconnect();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // isListViewAtEnd below needs the list view and adapter, which still exist during onPause.
        super.onPause();

        // Store the scroll state with every onPause
        scrollToEnd = isListViewAtEnd();

        // Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the step is
        // skipped.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageBroadcastReceiver);
        MessageHandler.getInstance().onNetworkChanged(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     *
     *  CORE METHODS
     *
     */
    public void refreshMessages(ListUpdateListener refreshMessagesCallback) {
        // Each call starts a new task; nothing here cancels one still running, so two triggers in
        // quick succession run two loads.
        new LoadMessagesTask(this, refreshMessagesCallback).execute();
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reports true only when the last adapter row is among the visible children, its top is below
     * the top of the list (greater than zero) and that row view cannot itself scroll down. With an
     * empty adapter lastIndex is -1, getChildAtPosition returns null and the result is false; a
     * last row pushed to or above the top edge also gives false.
     */
    public Boolean isListViewAtEnd() {
        ListView listView = getListView();
        int lastIndex = mMessageArrayAdapter.getCount() - 1;
        final View last = getChildAtPosition(listView, lastIndex);

        if (last == null) {
            return false;
        } else {
            int off = last.getTop();
            int amountBufferFromBottom = 0;
            if (off > amountBufferFromBottom) {
                if (ViewCompat.canScrollVertically(last, 1)) {
                    return false; // Can still scroll down - not at the end
                } else {
                    return true; // Nothing left to scroll - at the end
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Replaces the view's scroll listener with a ScrollRestoreListener for the position, then
     * posts a SmoothScrollRunnable to a Handler on the calling thread's looper, so the scroll runs
     * after the current message finishes. Must be called on a thread with a Looper, such as the
     * main thread.
     */
    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        final View child = getChildAtPosition(view, position);

        if (child != null) {
            int off = child.getTop(); // Number of pixels from the top
            int currentBottomOffset = 0;
            if (off != 0 && (off > currentBottomOffset) && !ViewCompat.canScrollVertically(child, 1)) {
            }
        }

        // Set up the listener
        view.setOnScrollListener(new ScrollRestoreListener(position));

        final Handler handler = new Handler();
        handler.post(new SmoothScrollRunnable(view, position));
    }

    /**
     * Gets a view for a particular list view position
     *
     * @param pos The position
     *
     * @return The view, or null if not visible
     */
    public static View getChildAtPosition(final AdapterView view, final int pos) {
        // Maps an adapter position to a child index by subtracting the first visible position:
        // with rows 10 to 14 visible, pos 12 gives index 2, while pos 9 gives -1 and pos 15 gives
        // 5, both outside 0 to childCount-1 and so null.
        final int index = pos - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
