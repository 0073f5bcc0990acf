/*
 * Shows a list of FeedItem objects in a RecyclerView, one FeedItemView per row. onCreateViewHolder
 * inflates a view and gives it the shared action listener. onBindViewHolder puts the item at that
 * position into the holder's view. The count and the removals read the same list object passed to
 * the constructor, so changes to that list outside the adapter also change what it shows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

import ly.sent.Notify.customViews.FeedItemView;
import ly.sent.Notify.models.FeedItem;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    /**
     * This is the caller's list, not a copy; any change to it needs the matching notify call.
     */
    private List<FeedItem> items;
    private Context context;
    private FeedItemActionListener clickListener;

    public NotificationsAdapter(Context context, List<FeedItem> items, FeedItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.clickListener = listener;
    }


    public NotificationViewHolder createFeedItemViewHolder(ViewGroup parent, int viewType) {

        AppLogger.log(Log.VERBOSE, "NotificationsAdapter", "Create view holder called");

        final FeedItemView feedItemView = FeedItemView.inflate(parent);

        // Every row shares one listener, so actions from any row reach the same
        // FeedItemActionListener.
        feedItemView.setListener(this.clickListener);

        return new NotificationViewHolder(feedItemView);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindFeedItemViewHolder(holder, position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFeedItemViewHolder(viewGroup, i);
    }

    public void bindFeedItemViewHolder(final NotificationViewHolder feedItemViewHolder, int position) {

        // The position has to be below getItemCount, or get throws IndexOutOfBoundsException.
        final FeedItem item = items.get(position);

        feedItemViewHolder.feedItemView.setItem(item);

    }


    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Removes only the first item whose id equals notificationId, ignoring case. An id with no match
     * changes nothing.
     */
    public void removeItem(String notificationId) {
        // If two items share an id only the first is removed, because the loop breaks right after
        // the removal.
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getId().equalsIgnoreCase(notificationId)){
                this.items.remove(i);
                // Notifying with the index just removed lets RecyclerView update only that row,
                // not redraw the whole list.
                notifyItemRemoved(i);
                break;
            }
        }
    }
}
