/*
 * A SwipeRefreshLayout with only the XML-inflation constructor, adding no behaviour of its own.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class NASwipeRefreshLayout extends SwipeRefreshLayout
{
    public NASwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
