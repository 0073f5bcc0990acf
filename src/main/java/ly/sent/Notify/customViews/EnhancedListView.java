package ly.sent.Notify.customViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import ly.sent.Notify.R;

import unnamed.CanDismissCallback;
import unnamed.DismissAnimationListener;
import unnamed.DismissFinishListener;
import unnamed.DismissHandler;
import unnamed.HeightUpdateListener;
import unnamed.ListTouchListener;
import unnamed.PendingDismiss;
import unnamed.PopupCloseListener;
import unnamed.PopupFactory;
import unnamed.PopupItem;
import unnamed.PopupMode;
import unnamed.ScrollStateListener;
import unnamed.SwipeDirection;

/**
 * ListView whose rows can be swiped out sideways. A swiped-out row collapses, the PopupFactory is
 * told and may return a PopupItem; the items are offered in an undo popup at the bottom, which hides
 * itself after a delay (then every item's onHidden runs). Swiping is on once a factory is set.
 */
public class EnhancedListView extends ListView {

    protected boolean swiping;

    private final List<PopupItem> popups = new ArrayList<PopupItem>();
    private PopupMode popupMode = PopupMode.SINGLE_POPUP;
    private PopupFactory popupFactory;
    private CanDismissCallback canDismissCallback;
    private final PopupWindow popupWindow;
    private final TextView popupText;
    private final Button popupButton;
    private final Handler hideHandler;
    private int hideMessageId;
    private final int popupHideDelay = 5000;

    private final Object dismissLock = new Object();
    private int dismissAnimationCount;
    private final Set<View> animatedViews = new HashSet<View>();
    private final SortedSet<PendingDismiss> pendingDismisses = new TreeSet<PendingDismiss>();
    private final long animationTime;
    private final float density;
    private final int touchSlop;

    private boolean userInteracting;
    private boolean scrolling;
    private float downX;
    private int downPosition;
    private View swipeView;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        View popupView = LayoutInflater.from(context).inflate(R.layout.enhanced_list_popup, null);
        popupText = (TextView) popupView.findViewById(R.id.enhanced_list_popup_text);
        popupButton = (Button) popupView.findViewById(R.id.enhanced_list_popup_button);
        popupButton.setOnClickListener(new PopupCloseListener(this, null));
        ListTouchListener touchListener = new ListTouchListener(this);
        popupView.setOnTouchListener(touchListener);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        hideHandler = new DismissHandler(this, touchListener);

        setOnScrollListener(new ScrollStateListener(this));
    }

    /**
     * Hides the undo popup: every waiting item is told it was hidden, then the list is emptied.
     */
    public void hidePopup() {
        for (PopupItem popup : popups) {
            popup.onHidden();
        }
        popups.clear();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupFactory == null || scrolling) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                userInteracting = true;
                downX = event.getRawX();
                downPosition = pointToPosition((int) event.getX(), (int) event.getY());
                swipeView = null;
                if (downPosition != INVALID_POSITION
                        && (canDismissCallback == null || canDismissCallback.canDismiss(this, downPosition))) {
                    swipeView = getChildAt(downPosition - getFirstVisiblePosition());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (swipeView == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                if (!swiping && Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    // The list stops scrolling or pressing the row once the swipe starts.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    ViewHelper.setTranslationX(swipeView, deltaX);
                    ViewHelper.setAlpha(swipeView, Math.max(0f, 1f - 2f * Math.abs(deltaX) / getWidth()));
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userInteracting = false;
                if (swiping) {
                    float upDeltaX = event.getRawX() - downX;
                    // Past half the width the row is dismissed; otherwise it slides back.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(upDeltaX) > getWidth() / 2) {
                        slideOut(swipeView, downPosition, upDeltaX > 0 ? SwipeDirection.END : SwipeDirection.START);
                    } else {
                        ViewPropertyAnimator.animate(swipeView).translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    }
                    swiping = false;
                    swipeView = null;
                    return true;
                }
                swipeView = null;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void slideOut(View view, int position, SwipeDirection direction) {
        synchronized (dismissLock) {
            if (animatedViews.contains(view)) {
                return;
            }
            dismissAnimationCount++;
            animatedViews.add(view);
        }
        ViewPropertyAnimator.animate(view)
                .translationX(direction == SwipeDirection.END ? getWidth() : -getWidth())
                .alpha(0).setDuration(animationTime)
                .setListener(new DismissAnimationListener(this, view, view, position, direction));
    }

    /**
     * Collapses the swiped-out row to nothing; the last collapse to end reports all pending rows.
     */
    public static void performDismiss(EnhancedListView v, View itemView, View spacerView, int position, SwipeDirection direction) {
        ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(spacerView.getHeight(), 1).setDuration(v.animationTime);
        animator.addListener(new DismissFinishListener(v, itemView, direction, lp.height));
        animator.addUpdateListener(new HeightUpdateListener(v, lp, spacerView));
        v.pendingDismisses.add(new PendingDismiss(v, position, itemView, spacerView));
        animator.start();
    }

    /**
     * The undo popup's text: the last item's label, or a count when several wait.
     */
    public static void updatePopupText(EnhancedListView v) {
        String text;
        if (v.popups.size() > 1) {
            text = v.getResources().getString(R.string.enhanced_list_items_removed, v.popups.size());
        } else {
            text = v.popups.get(v.popups.size() - 1).getLabel();
            if (text == null) {
                text = v.getResources().getString(R.string.enhanced_list_item_removed);
            }
        }
        v.popupText.setText(text);
    }

    public static void updatePopupButton(EnhancedListView v) {
        v.popupButton.setText(v.popups.size() > 1 && v.popupMode == PopupMode.COLLAPSED_POPUP
                ? R.string.enhanced_list_undo_all : R.string.enhanced_list_undo);
    }

    /**
     * A hide message sent before this call no longer hides the popup.
     */
    public static void updatePopupState(EnhancedListView v) {
        v.hideMessageId++;
    }

    public static List<PopupItem> getPopups(EnhancedListView v) {
        return v.popups;
    }

    public static PopupMode getPopupMode(EnhancedListView v) {
        return v.popupMode;
    }

    public static PopupWindow getPopupWindow(EnhancedListView v) {
        return v.popupWindow;
    }

    public static PopupFactory getPopupFactory(EnhancedListView v) {
        return v.popupFactory;
    }

    public static long getPopupHideDelay(EnhancedListView v) {
        return v.popupHideDelay;
    }

    public static Object getDismissLock(EnhancedListView v) {
        return v.dismissLock;
    }

    public static void decrementDismissAnimationCount(EnhancedListView v) {
        v.dismissAnimationCount--;
    }

    public static int getDismissAnimationCount(EnhancedListView v) {
        return v.dismissAnimationCount;
    }

    public static Set<View> getAnimatedViews(EnhancedListView v) {
        return v.animatedViews;
    }

    public static SortedSet<PendingDismiss> getPendingDismisses(EnhancedListView v) {
        return v.pendingDismisses;
    }

    public static float getDensity(EnhancedListView v) {
        return v.density;
    }

    public static boolean isUserInteracting(EnhancedListView v) {
        return v.userInteracting;
    }

    public static Handler getHideHandler(EnhancedListView v) {
        return v.hideHandler;
    }

    public static int getHideMessageId(EnhancedListView v) {
        return v.hideMessageId;
    }

    public static void setScrolling(EnhancedListView v, boolean scrolling) {
        v.scrolling = scrolling;
    }
}
