/*
 * Scroller that scales each duration passed to startScroll by a settable factor; the factor starts
 * at 1.0, which leaves durations unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

// scroller whose scroll durations are scaled by a factor
public class DurationScroller extends Scroller {
    private double scrollFactor = 1.0;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    /**
     * The product is truncated to an int: 250 ms with factor 1.5 gives 375 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // scale the received duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
