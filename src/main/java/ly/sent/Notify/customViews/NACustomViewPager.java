/*
 * A ViewPager whose touch handling can be switched off and whose internal scroller is replaced
 * with a DurationScroller. The replacement works through reflection on ViewPager's private
 * mScroller and sInterpolator fields, and is built on the pager's own interpolator. Both
 * constructors install the scroller before enabling paging, and setScrollDurationFactor later
 * forwards to it. Touch callbacks return false when paging is disabled and also when the
 * superclass throws IllegalArgumentException.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import unnamed.DurationScroller;
import unnamed.AppLogger;

public class NACustomViewPager extends ViewPager
{
    private boolean pagingEnabled;
    private DurationScroller scroller = null;

    public NACustomViewPager(Context context)
    {
        super(context);
        initScroller();
        pagingEnabled = true;
    }

    public NACustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScroller();
        pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try {
            // The && short-circuits, so a disabled pager never passes the event to ViewPager at
            // all.
            return pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        try {
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled)
    {
        pagingEnabled = enabled;
    }

    /**
     * Any exception from the reflective lookups or the assignment is logged and swallowed. If it
     * arises before the DurationScroller is built, scroller stays null and the pager keeps its
     * stock scroller.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, hence get(null); reusing it keeps ViewPager's own easing
            // curve.
            scroller = new DurationScroller(getContext(),
                    (Interpolator)interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollFactor(scrollFactor);
    }
}
