package unnamed;

import ly.sent.Notify.customViews.EnhancedListView;

/**
 * Callback interface which might be registered to the {@link EnhancedListView}. The
 * callback is fired whenever an item might get dismissed.
 *
 */
public interface CanDismissCallback {

    /**
     * Callback called by the listView if a swipe gets started.
     *
     * @param listView instance the event has been fired from
     * @param position position the event applies to
     * @return boolean return false to disable dismiss
     */
    boolean canDismiss(EnhancedListView listView, int position);

}
