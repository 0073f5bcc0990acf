/*
 * Drives a view's height from a running ValueAnimator. Each frame writes the animator's current
 * value into the held layout params and sets them on the view again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

import ly.sent.Notify.customViews.EnhancedListView;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final EnhancedListView listView;
    final ViewGroup.LayoutParams params;
    final View view;

    public HeightUpdateListener(EnhancedListView listView, ViewGroup.LayoutParams params, View view) {
        this.listView = listView;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The cast needs the animator to produce Integer values; any other type throws
        // ClassCastException.
        params.height = (Integer) valueAnimator.getAnimatedValue();
        // Changing params.height alone does nothing; setLayoutParams is what makes the view lay
        // out again.
        view.setLayoutParams(params);
    }
}
