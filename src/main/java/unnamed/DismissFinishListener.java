/*
 * Ends one row's dismiss animation and, when it is the last one still running, turns every pending
 * dismissal into popups. Under the list's dismiss lock it lowers the running-animation count. Only
 * the listener that brings the count to zero goes on: it asks the popup factory for a popup per
 * pending dismissal, shows the popup window at the bottom and may schedule its hiding. It then
 * restores every pending row's views and clears the pending list.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import ly.sent.Notify.customViews.EnhancedListView;

public class DismissFinishListener extends AnimatorListenerAdapter {

    final EnhancedListView listView;
    final View itemView;
    final SwipeDirection direction;
    /**
     * This is the height each placeholder view gets back once all dismissals are done.
     */
    final int height;

    public DismissFinishListener(EnhancedListView listView, View itemView, SwipeDirection direction, int height) {
        this.listView = listView;
        this.itemView = itemView;
        this.direction = direction;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        boolean isLastPending;

        // The decrement, the removal and the zero test share one lock, so only one of several
        // listeners ending together sees zero.
        synchronized (EnhancedListView.getDismissLock(this.listView)) {

            EnhancedListView.decrementDismissAnimationCount(listView);
            EnhancedListView.getAnimatedViews(listView).remove(itemView);

            isLastPending = EnhancedListView.getDismissAnimationCount(this.listView) == 0;
        }

        // All dismissals handled?
        if (isLastPending) {
            for (PendingDismiss pendingDismiss : EnhancedListView.getPendingDismisses(listView)) {

                // In single-popup mode, each pending dismissal hides and drops the popups already
                // shown, so only the newest one stays.
                if (EnhancedListView.getPopupMode(this.listView) == PopupMode.SINGLE_POPUP) {

                    for (PopupItem popupToHide : EnhancedListView.getPopups(this.listView)) {
                        popupToHide.onHidden();
                    }

                    EnhancedListView.getPopups(this.listView).clear();
                }
                // Notify callback
                final PopupItem popup = EnhancedListView.getPopupFactory(this.listView).createPopup(this.listView, pendingDismiss.position, direction);

                // A factory may return null for a position; no popup is added then.
                if (popup != null) {
                    EnhancedListView.getPopups(this.listView).add(popup);
                }

                EnhancedListView.updatePopupState(this.listView);
            }

            if (!EnhancedListView.getPopups(this.listView).isEmpty()) {

                EnhancedListView.updatePopupText(this.listView);

                EnhancedListView.updatePopupButton(this.listView);

                // Prepare popup to show at bottom
                final float yOffset = this.listView.getResources().getDimension(2131361875);
                // The width is the smaller of 400 density-scaled units and 90% of the list width.
                // With density 2 and a 1000-pixel list that is min(800, 900) = 800.
                int popupWidth = (int) Math.min(400.f * EnhancedListView.getDensity(this.listView), this.listView.getWidth() * 0.9f); // Max 90% width
                EnhancedListView.getPopupWindow(this.listView).setWidth(popupWidth);
                EnhancedListView.getPopupWindow(this.listView).showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER, 0, (int) yOffset);

                // Start hide timer if there is no user interaction
                if (!EnhancedListView.isUserInteracting(this.listView)) {
                    // DismissHandler receives this message after the delay and hides the popup.
                    // While the user is interacting, no timer is started.
                    EnhancedListView.getHideHandler(this.listView).sendMessageDelayed(
                            EnhancedListView.getHideHandler(this.listView).obtainMessage(EnhancedListView.getHideMessageId(this.listView)),
                            EnhancedListView.getPopupHideDelay(this.listView));
                }
            }

            // Reset dismiss values
            for (PendingDismiss pendingDismiss : EnhancedListView.getPendingDismisses(this.listView)) {
                // Alpha and translation are reset, so the recycled content view comes back fully
                // visible and in place.
                ViewHelper.setAlpha(pendingDismiss.contentView, 1.f);
                ViewHelper.setTranslationX(pendingDismiss.contentView, 0);
                ViewGroup.LayoutParams lp = pendingDismiss.placeholderView.getLayoutParams();
                lp.height = this.height;
                pendingDismiss.placeholderView.setLayoutParams(lp);
            }

            // The pending list is cleared only after all dismissals are reported, so the next
            // batch starts empty.
            EnhancedListView.getPendingDismisses(this.listView).clear();
        }
    }
}
