/*
 * A placeholder view for an empty feed that inflates a fixed layout holding an icon, a message and
 * an action button. Callers set the text, icon, button label and button visibility. Once a
 * listener is supplied, the button's clicks go through an EmptyFeedRetryClickListener and the
 * icon's through an EmptyFeedDismissClickListener, each given this view and the listener. The icon
 * is loaded with Picasso, with a completion callback bound to this view.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import ly.sent.Notify.R;

import unnamed.EmptyFeedViewListener;
import unnamed.EmptyFeedCallbackImpl;
import unnamed.EmptyFeedDismissClickListener;
import unnamed.EmptyFeedRetryClickListener;

public class NAEmptyFeedView extends RelativeLayout
{
    /**
     * Final and assigned in the three-argument constructor, which the other two delegate to, so
     * every setter can rely on them.
     */
    final private ImageView iconView;
    final private TextView messageView;
    final private Button actionButton;

    private EmptyFeedViewListener emptyFeedViewListener;

    public EmptyFeedViewListener getEmptyFeedViewListener() {
        return emptyFeedViewListener;
    }

    /**
     * Click handlers are attached only here, so the icon and button have no handlers from this
     * class before the first call. Calling it again replaces both handlers with ones bound to the
     * new listener.
     */
    public void setEmptyFeedViewListener(EmptyFeedViewListener emptyFeedViewListener) {
        this.emptyFeedViewListener = emptyFeedViewListener;
        actionButton.setOnClickListener(new EmptyFeedRetryClickListener(this, emptyFeedViewListener));
        iconView.setOnClickListener(new EmptyFeedDismissClickListener(this, emptyFeedViewListener));

    }

    public NAEmptyFeedView(Context context) {
        this(context, null);
    }

    public NAEmptyFeedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NAEmptyFeedView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        LayoutInflater.from(context).inflate(2130903082, this);
        iconView = (ImageView) findViewById(R.id.na_emptyfeedview_icon);
        // With a single value, the animator runs from the icon's current alpha to 0.85.
        ObjectAnimator.ofFloat(iconView, "alpha", new float[]{0.85f}).start();
        messageView = (TextView) findViewById(R.id.na_emptyfeedview_text);
        actionButton = (Button) findViewById(R.id.na_emptyfeedview_button);
    }

    public void setText(String message) {
        messageView.setText(message);
    }

    /**
     * RGB_565 uses half the memory per pixel of ARGB_8888 but drops the alpha channel. The same
     * dimension resource is passed for width and height, so the loaded image is square.
     */
    public void setIcon(int icon) {
        (Picasso.with(getContext())).load(icon).config(Bitmap.Config.RGB_565).resizeDimen(2131361877, 2131361877).into(this.iconView, new EmptyFeedCallbackImpl(this));
    }

    public void setButtonText(String buttonText) {
        actionButton.setText(buttonText);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the RelativeLayout.
     */
    public void setButtonVisible(Boolean visible) {
        if (visible) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }
}
