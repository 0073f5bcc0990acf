/*
 * Builds the popup for a dismissed position and direction; DismissFinishListener skips a null
 * result.
 */
package unnamed;

import ly.sent.Notify.customViews.EnhancedListView;

public interface PopupFactory {

    PopupItem createPopup(EnhancedListView listView, int position, SwipeDirection direction);
}
