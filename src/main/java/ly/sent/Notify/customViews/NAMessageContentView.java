/*
 * Renders one chat message as a text bubble beside an avatar inside a container LinearLayout.
 * setMessage runs three steps in order. First, updateCreatorViews loads the avatar, fills in the
 * text and picks a layout direction from the creator type. Then applyBubbleStyle sets the bubble
 * background, text colour and padding, and layoutChildren re-adds the avatar and text to the
 * container in that direction. The starting direction is read from the first NAMessageContentView
 * styleable attribute.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ly.sent.Notify.R;

import unnamed.Channel;
import unnamed.ContentViewLayout;
import unnamed.ChatMessage;
import unnamed.MessageCreatorType;
import unnamed.ServiceLocator;

public class NAMessageContentView extends LinearLayout {

    private ChatMessage message;

    public ChatMessage getMessage() {
        return message;
    }

    /**
     * updateCreatorViews must run before layoutChildren because it can change layoutDirection.
     * invalidate and requestLayout then redraw and remeasure after the children are re-added.
     */
    public void setMessage(ChatMessage message) {
        this.message = message;
        this.updateCreatorViews();
        this.applyBubbleStyle();
        this.layoutChildren();

        this.invalidate();
        this.requestLayout();
    }

    private ContentViewLayout layoutDirection;
    private LinearLayout container;
    private NASquareImageView avatarView;
    private TextView contentView;

    /**
     * Inflates nothing and leaves container, avatarView and contentView null, so setMessage needs
     * an instance built through the two-argument constructor.
     */
    public NAMessageContentView(Context context) {
        super(context);
    }

    public NAMessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(2130903108, this);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NAMessageContentView, 0, 0);
        try {
            layoutDirection = ContentViewLayout.fromCode(typedArray.getInteger(0, 1));
        }
        finally {
            // Recycling in finally returns the TypedArray even if fromCode throws.
            typedArray.recycle();
        }

        container = (LinearLayout)findViewById(R.id.na_message_content_container);
        avatarView = (NASquareImageView)findViewById(R.id.na_message_content_avatar_view);
        contentView = (TextView)findViewById(R.id.na_message_content_content_view);
    }

    private void updateCreatorViews() {
        if (message.getCreatorType() == MessageCreatorType.MessageCreatorTypeChannel) {
            // If the channel is not in the cache, the avatar keeps whatever image it had, but the
            // direction still switches.
            Channel channel = ServiceLocator.getInstance().getChannelCache().findById(this.message.getChannelId());
            if (channel != null) {
                Picasso.with(getContext()).load(channel.getLogoUrl()).fit().into(avatarView);
            }
            layoutDirection = ContentViewLayout.ContentViewLayoutRightToLeft;
        } else if (message.getCreatorType() == MessageCreatorType.MessageCreatorTypeUser) {
            Picasso.with(getContext()).load(2130837701).into(avatarView);
            layoutDirection = ContentViewLayout.ContentViewLayoutLeftToRight;
        }
        // For any other creator type, the avatar and layoutDirection stay as they were and only
        // the text is set.
        contentView.setText(this.message.getContent());
    }

    private void layoutChildren() {
        // Clearing first lets setMessage run again on the same views, since addView rejects a view
        // that still has a parent. If layoutDirection matches neither value, the container stays
        // empty.
        container.removeAllViews();
        if (layoutDirection == ContentViewLayout.ContentViewLayoutLeftToRight) {
            container.addView(avatarView);
            container.addView(contentView);
        } else if (layoutDirection == ContentViewLayout.ContentViewLayoutRightToLeft) {
            container.addView(contentView);
            container.addView(avatarView);
        }
    }

    private void applyBubbleStyle() {
        if (message.getCreatorType() == MessageCreatorType.MessageCreatorTypeChannel) {
            contentView.setBackgroundResource(2130837668);
            contentView.setTextColor(getResources().getColor(2131296350));
            contentView.setPadding(20,20,20,20);

        } else if (message.getCreatorType() == MessageCreatorType.MessageCreatorTypeUser) {
            contentView.setBackgroundResource(2130837669);
            contentView.setTextColor(getResources().getColor(2131296352));
            contentView.setPadding(20,20,20,20);
        }
    }
}
