/*
 * Binds one FeedItem to a feed cell inflated from XML. inflate creates the cell, onFinishInflate
 * finds its children and wires the click listeners, and setItem fills every view from the item.
 * The listener classes receive this cell and reach the bound item and image view through the two
 * static accessors. Since setItem rewrites every field each time, one cell can be bound again to
 * another item.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import ly.sent.Notify.R;
import ly.sent.Notify.models.FeedItem;

import unnamed.FeedImageListener;
import unnamed.FeedItemActionListener;
import unnamed.FeedItemFavouriteClickListener;
import unnamed.FeedItemArchiveClickListener;
import unnamed.FeedItemOpenClickListener;
import unnamed.FeedItemShareClickListener;

/**
 * One feed cell: image, channel, subject, message, date, provider, and the share, favourite and
 * archive buttons. A tap on the cell opens the item.
 */
public class FeedItemView extends LinearLayout {

    /**
     * Public and also set through setListener, so listener classes can read it directly.
     */
    public FeedItemActionListener listener;
    private FeedItem item;
    private SimpleDraweeView imageView;
    private TextView channelView;
    private TextView subjectView;
    private TextView messageView;
    private TextView dateView;
    private TextView providerView;
    private ImageView favouriteButton;
    private ImageView archiveButton;

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing false for attachToRoot means the parent only supplies layout params, and the caller
     * must add the view itself. The cast requires the layout's root to be a FeedItemView.
     */
    public static FeedItemView inflate(ViewGroup parent) {
        return (FeedItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_view, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation has finished, so the lookups run here rather than in
        // the constructor.
        super.onFinishInflate();
        imageView = (SimpleDraweeView) findViewById(R.id.feed_item_image);
        channelView = (TextView) findViewById(R.id.feed_item_channel);
        subjectView = (TextView) findViewById(R.id.feed_item_subject);
        messageView = (TextView) findViewById(R.id.feed_item_message);
        dateView = (TextView) findViewById(R.id.feed_item_date);
        providerView = (TextView) findViewById(R.id.feed_item_provider);
        favouriteButton = (ImageView) findViewById(R.id.feed_item_favourite);
        archiveButton = (ImageView) findViewById(R.id.feed_item_archive);

        // The whole cell opens the item, while the share, favourite and archive buttons each take
        // their own clicks.
        setOnClickListener(new FeedItemOpenClickListener(this));
        findViewById(R.id.feed_item_share).setOnClickListener(new FeedItemShareClickListener(this));
        favouriteButton.setOnClickListener(new FeedItemFavouriteClickListener(this));
        archiveButton.setOnClickListener(new FeedItemArchiveClickListener(this));
    }

    public void setListener(FeedItemActionListener listener) {
        this.listener = listener;
    }

    public void setItem(FeedItem item) {
        this.item = item;

        // A null URL and an empty URL both hide the image and skip loading.
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            imageView.setVisibility(View.VISIBLE);
            // The image colour fills the cell until the image is shown (FeedImageListener).
            imageView.setBackgroundColor(item.getImageColor());
            // The ratio is width over height when both are positive, so 1200 by 800 gives 1.5. If
            // either size is missing or zero, 0 is passed.
            imageView.setAspectRatio(item.getImageWidth() > 0 && item.getImageHeight() > 0
                    ? (float) item.getImageWidth() / item.getImageHeight() : 0);
            Picasso.with(getContext()).load(item.getImageUrl()).into(imageView, new FeedImageListener(this));
        } else {
            // Cancels a load still pending from an item that this cell showed earlier, so that
            // image cannot arrive into the hidden view.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setVisibility(View.GONE);
        }

        channelView.setText(item.getChannelName());
        subjectView.setText(item.getSubject());
        messageView.setText(item.getMessage());
        dateView.setText(item.getFormattedDate());
        providerView.setText(item.getProvider());
        // The provider line is hidden when the provider is null or empty.
        providerView.setVisibility(item.getProvider() != null && item.getProvider().length() > 0 ? View.VISIBLE : View.GONE);

        // The icons are set on every bind, so a reused cell never keeps the previous item's state.
        favouriteButton.setImageResource(item.isFavourited() ? R.drawable.feed_item_favourited : R.drawable.feed_item_favourite);
        archiveButton.setImageResource(item.isArchived() ? R.drawable.feed_item_archived : R.drawable.feed_item_archive);
    }

    public static FeedItem getFeedItem(FeedItemView v) {
        return v.item;
    }

    public static SimpleDraweeView getImageView(FeedItemView v) {
        return v.imageView;
    }
}
