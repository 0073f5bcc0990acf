/*
 * Records a row whose dismissal is waiting for the other dismiss animations to finish. It keeps
 * the position and the content and placeholder views, and it sorts by position from highest to
 * lowest.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.EnhancedListView;

public class PendingDismiss implements Comparable {

    final EnhancedListView listView;

    public int position;
    public View contentView;
    public View placeholderView;

    public PendingDismiss(EnhancedListView listView, int position, View contentView, View placeholderView) {
        this.listView = listView;
        this.position = position;
        this.contentView = contentView;
        this.placeholderView = placeholderView;
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with anything other than a PendingDismiss throws ClassCastException.
        return compareByPosition((PendingDismiss) another);
    }

    /**
     * With this at 3 and another at 7 the result is 4, so 3 sorts after 7.
     */
    public int compareByPosition(PendingDismiss another) {
        // Sort by descending position
        return another.position - this.position;
    }

}
