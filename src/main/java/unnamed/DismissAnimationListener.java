/*
 * Runs the final step of a swipe dismissal once its animation ends. The constructor captures the
 * list view, row view, spacer view, position and direction, and onAnimationEnd passes all five
 * unchanged to EnhancedListView.performDismiss.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ly.sent.Notify.customViews.EnhancedListView;

public class DismissAnimationListener extends AnimatorListenerAdapter {

    final EnhancedListView listView;
    final View itemView;
    final View spacerView;
    final int position;
    final SwipeDirection direction;

    public DismissAnimationListener(EnhancedListView listView, View itemView, View spacerView, int position, SwipeDirection direction) {
        this.listView = listView;
        this.itemView = itemView;
        this.spacerView = spacerView;
        this.position = position;
        this.direction = direction;
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        // performDismiss runs only after the animation ends, so the row is never removed while it
        // is still moving.
        EnhancedListView.performDismiss(this.listView, this.itemView, this.spacerView, this.position, this.direction);

    }
}
