/*
 * After the conversation list updates, scrolls to the newest message if the channel sent it,
 * unless the user is typing.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

public class ChannelMessageScrollCallback implements ListUpdateListener {

	public ChannelMessageScrollCallback(NAConversationFragment f) {
		owner = f;
	}

	@Override
	public void onListUpdated() {
		// Reads the last message; an empty list has none, so nothing scrolls.
		if ( owner.mMessageArrayList.isEmpty() ) {
			return;
		}
		ChatMessage lastmessage = (ChatMessage) owner.mMessageArrayList.get( owner.mMessageArrayList.size() - 1 );
		if ( lastmessage.getCreatorType() == MessageCreatorType.MessageCreatorTypeChannel ) {
			// Scrolling is skipped only when the message field is focused and holds text, so a
			// draft in progress keeps the list in place.
			if ( !( owner.etMessage.isFocused() && owner.etMessage.getText().length() > 0 ) ) {
				owner.getListView().post( new ScrollToLastRunnable( this ) );
			}
		}
	}

	final NAConversationFragment owner;
}
