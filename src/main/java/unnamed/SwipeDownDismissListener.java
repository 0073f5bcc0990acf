/*
 * Animator listener tied to one NotificationCard; when the animation ends, it calls the static
 * NotificationCard.dismissDown with that card. Animator also calls onAnimationEnd after a cancel,
 * so a cancelled fade still dismisses the card.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ly.sent.Notify.customViews.NotificationCard;

/**
 * Ends the card's fade-out after a swipe down: the card then reports itself dismissed down.
 */
public class SwipeDownDismissListener extends AnimatorListenerAdapter {

    final NotificationCard card;

    public SwipeDownDismissListener(NotificationCard card) {
        this.card = card;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        NotificationCard.dismissDown(card);
    }
}
