/*
 * A ScrollView that calls an optional ScrollViewListener's onBottomReached when a touch lifts
 * while the view is scrolled to or past the end of its content. The check runs only on ACTION_UP,
 * so a fling that reaches the bottom after the finger lifts is not reported.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ScrollViewListener;

public class NAScrollView extends ScrollView
{
    private ScrollViewListener scrollListener;

    public NAScrollView(Context context) {
        super(context);
        scrollListener = null;
    }

    public NAScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scrollListener = null;
    }

    public NAScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        scrollListener = null;
    }

    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                View view = getChildAt(getChildCount()-1);
                // Content height minus the visible bottom edge. With a 1000px child, a 400px
                // viewport and scrollY 600, diff is 0 and the callback fires; negative values also
                // count.
                int diff = (view.getBottom()-view.getTop()-(this.getHeight()+this.getScrollY()));
                if (diff <= 0 && scrollListener != null) {
                    scrollListener.onBottomReached();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
