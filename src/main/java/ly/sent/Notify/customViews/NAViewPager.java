/*
 * A ViewPager that tells an OnSwipeOutListener when the user drags beyond either end of its pages.
 * ViewPager still handles every intercepted event.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.OnSwipeOutListener;

public class NAViewPager extends ViewPager
{
    OnSwipeOutListener swipeOutListener;

    public void setOnSwipeOutListener(OnSwipeOutListener listener){
        swipeOutListener = listener;
    }

    public NAViewPager(Context context)
    {
        super(context);
    }

    public NAViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Touch events
    float touchStartX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        final float x = event.getX();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger more than 10px right of its down point on the first page counts as
                // swiping out at the start. More than 10px left on the last page counts as swiping
                // out at the end. The callback fires on every qualifying move event, not once per
                // gesture.
                if (touchStartX < x - 10 && getCurrentItem() == 0) {
                    swipeOutListener.onSwipeOutAtStart();
                } else if (touchStartX > x + 10 && getCurrentItem() == this.getAdapter().getCount() - 1) {
                    swipeOutListener.onSwipeOutAtEnd();
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
