/*
 * Keeps the row's FeedItemView as a typed field, so binding can call setItem without a cast.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import ly.sent.Notify.customViews.FeedItemView;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public FeedItemView feedItemView;

    public NotificationViewHolder(FeedItemView itemView) {
        super(itemView);
        this.feedItemView = itemView;
    }
}
