/*
 * Reloads the message store on a background thread. Then, on the main thread, it refills the
 * conversation list for the fragment's channel and the current user, marks the messages read and
 * calls the optional ListUpdateListener.
 */
package unnamed;

import android.os.AsyncTask;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NAConversationFragment;

public class LoadMessagesTask extends AsyncTask<Void, Void, Void> {

	public LoadMessagesTask(NAConversationFragment f, ListUpdateListener c ) {
		fragment = f;
		callback = c;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ServiceLocator.getInstance().getMessageStore().reload();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// When the fragment has no activity or the app is not visible, all UI work is skipped and
		// the callback is not called.
		if ( ( fragment.getActivity() != null ) && NAApplication.isActivityVisible() ) {
			// Get message list and populate
			fragment.mMessageArrayList.clear();
			fragment.mMessageArrayList.addAll(ServiceLocator.getInstance().getMessageStore().getMessages(fragment.channelId, ServiceLocator.getInstance().getCurrentUser().getId()));
			fragment.mMessageArrayAdapter.notifyDataSetChanged();

			fragment.markMessagesRead();
			if (callback != null) {
				callback.onListUpdated();
			}
		}
	}

	final NAConversationFragment fragment;
	final ListUpdateListener callback;
}
