package ly.sent.Notify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView which always resizes itself to a square by forcing the height to be the same
 * as the width.
 */
public class NASquareImageView extends ImageView
{
    public NASquareImageView(Context context) {
        super(context);
    }

    public NASquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NASquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so the width reflects the spec and the drawable. The
        // height spec is then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
