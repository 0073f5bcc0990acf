/*
 * A card showing one notification's subject, sender name and channel logo, which the user can drag
 * vertically by changing its top and bottom margins. On release, a drag of more than 40% of the
 * card's height fades the card out with a SwipeDownDismissListener or SwipeUpDismissListener
 * attached. The static dismissDown and dismissUp hooks report the notification id to the delegate
 * as rejected or accepted. Otherwise the card animates back to its stored top margin, and a plain
 * tap opens the detail activity. onInterceptTouchEvent runs every event through onTouchEvent, so
 * drags that start over child views are tracked too.
 */
package ly.sent.Notify.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.NANotificationDetailActivity;

import unnamed.AnalyticsTracker;
import unnamed.StringResultListener;
import unnamed.SwipeDownDismissListener;
import unnamed.SwipeUpDismissListener;
import unnamed.UserNotification;
import unnamed.ServiceLocator;
import unnamed.Channel;

public class NotificationCard extends LinearLayout
{
    private UserNotification notification;
    private ImageView imageView;
    private TextView subtitleView;
    private TextView titleView;
    private StringResultListener delegate;
    /**
     * Copied on the first layout pass. Its topMargin is the y target when a released or cancelled
     * card animates back.
     */
    private LinearLayout.LayoutParams origLayoutParams;
    /**
     * startY holds the raw y of the last applied move, so each move adds only the step since then.
     * initialY holds the raw y at touch-down and measures the whole drag.
     */
    private int startY;
    private int initialY;
    /**
     * Forced off by its setter below HONEYCOMB_MR1, where the animate() calls are skipped.
     */
    private Boolean enableDragGesture = true;
    private boolean isTap;
    private float downX;
    private float downY;
    /**
     * Pixels a finger may wander from its down point, on either axis, and still count as a tap.
     */
    private final float dragThreshold = 10;
    /**
     * -1 until the first layout pass captures origLayoutParams, then 0.
     */
    private int initState;

    public StringResultListener getDelegate() {
        return delegate;
    }

    public void setDelegate(StringResultListener delegate) {
        this.delegate = delegate;
    }

    public LinearLayout.LayoutParams getOrigLayoutParams() {
        return origLayoutParams;
    }

    public void setOrigLayoutParams(LinearLayout.LayoutParams origLayoutParams) {
        this.origLayoutParams = origLayoutParams;
    }

    public UserNotification getNotification() {
        return notification;
    }

    public void setNotification(UserNotification notification) {
        this.notification = notification;
        this.bindNotification();
    }

    /**
     * If the channel is not cached, the image view keeps its previous drawable.
     */
    private void bindNotification() {
        titleView.setText(this.notification.getSubject());
        subtitleView.setText(this.notification.getSenderName());

        Channel channel = ServiceLocator.getInstance().getChannelCache().findById(this.notification.getChannelId());
        if (channel != null) {
            Picasso.with(getContext()).load(channel.getLogoUrl()).into(imageView);
        }
    }

    /**
     * Skips inflation and bindViews, so the view fields stay null and setNotification works only
     * on instances from the two-argument constructor.
     */
    public NotificationCard(Context context) {
        super(context);
    }

    public NotificationCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(2130903116, this);

        initState = -1;

        this.bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.na_notificationcardview_title);
        subtitleView = (TextView) findViewById(R.id.na_notificationcardview_subtitle);
        imageView = (ImageView) findViewById(R.id.na_notificationcardview_image);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (initState == -1) {
            // A copy, so margin edits made later through getLayoutParams during drags leave it
            // intact. startY set here is overwritten at each touch-down.
            origLayoutParams = new LinearLayout.LayoutParams(this.getLayoutParams());
            startY = top;
            initState = 0;
        }
    }

    //event handler
    public static void dismissUp(NotificationCard nc) {
        nc.notifyDelegateUp();
    }

    public static void dismissDown(NotificationCard nc) {
        nc.notifyDelegateDown();
    }

    /**
     * A release counts as a swipe up when the finger ends more than 40% of the card's height above
     * its down point. For a 200px card, rising 81px qualifies and 80px does not; isSwipeDown
     * mirrors this downward.
     */
    private Boolean isSwipeUp(int y, int initialY) {
        int relativeHeight = this.getHeight();

        boolean swipeUpBool = (initialY - y) > (0.4 * relativeHeight);
        return swipeUpBool ? true : false;
    }

    private Boolean isSwipeDown(int y, int initialY) {
        int relativeHeight = this.getHeight();

        boolean swipeDownBool = (y - initialY) > (0.4 * relativeHeight);
        return swipeDownBool ? true : false;
    }

    private void notifyDelegateUp() {
        this.getDelegate().onAccepted(this.notification.getId());
    }

    private void notifyDelegateDown() {
        this.getDelegate().onRejected(this.notification.getId());
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnBool = true;
        // The live params object is edited in place during moves and reapplied with
        // setLayoutParams to trigger a new layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTap = true;
                startY = (int) event.getRawY();
                initialY = startY;

                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
                //Undo whatever we've done in the course of this breif touch

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // Starts the snap-back animation only above HONEYCOMB_MR1, then returns false.
                    this.animate().y(this.getOrigLayoutParams().topMargin);
                }
                returnBool = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once either axis moves past dragThreshold, the gesture stops being a tap for the
                // rest of the touch.
                if (isTap && (Math.abs(downX - event.getX()) > dragThreshold ||
                        Math.abs(downY - event.getY()) > dragThreshold)) {
                    isTap = false;
                }

                // diff is the step since the last applied move. Margins change only while the
                // total drag from touch-down stays under half the card's height, so a 200px card
                // stops moving once the finger is 100px or more away. startY is not advanced while
                // frozen, so coming back within range applies the whole step at once.
                int diff = (int) (event.getRawY()) - startY;

                boolean swipeThreshold = Math.abs((int) (event.getRawY()) - initialY)
                        < this.getHeight() * 0.5;

                if (swipeThreshold && this.enableDragGesture) {
                    params.topMargin += diff;
                    // Shifting bottomMargin by the opposite amount keeps the sum of the two
                    // margins constant.
                    params.bottomMargin -= diff;
                    startY = (int) event.getRawY();

                    if (this.enableDragGesture) {
                        this.setLayoutParams(params);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                int y = (int) event.getRawY();

                // Down is tested before up, and both compare the raw y at release with initialY.
                // Only one can hold, since they need opposite signs.
                if (this.isSwipeDown(y, initialY) && this.enableDragGesture) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                        this.animate().alpha(0.0f).setListener(new SwipeDownDismissListener(this));
                    }

                } else if (this.isSwipeUp(y, initialY) && this.enableDragGesture) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                        this.animate().alpha(0.0f).setListener(new SwipeUpDismissListener(this));
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                        //reset the view to the initial position
                        this.animate().y(this.getOrigLayoutParams().topMargin);
                    }

                    // Reached only when no threshold was crossed.
                    if (this.isTap) { //if this was a simple tap
                        //record analytic.
                        AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "OPEN", this.notification.getId());

                        //segue to details screen
                        Intent intent = new Intent(this.getContext(), NANotificationDetailActivity.class);
                        intent.putExtra(NANotificationDetailActivity.EXTRA_NOTIFICATION_ID, this.notification.getId());
                        // The detail activity receives only the notification id.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the view's context need not be
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getContext().startActivity(intent);
                    }
                }

                // Consuming UP, as with DOWN and MOVE, keeps the rest of the gesture coming to
                // this view; CANCEL and other actions return false.
                returnBool = true;
                break;

            default:
                returnBool = false;
        }

        return returnBool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Runs the card's own gesture logic on every event headed for its children but never
        // intercepts, so children still receive the events.
        this.onTouchEvent(event);
        return false;
    }

    public Boolean getEnableDragGestureBoolean() {
        return enableDragGesture;
    }

    /**
     * The platform check overrides the argument, so below HONEYCOMB_MR1 dragging stays off
     * whatever is passed.
     */
    public void setEnableDragGestureBoolean(Boolean enableDragGestureBoolean) {
        this.enableDragGesture = enableDragGestureBoolean;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.enableDragGesture = false;
        }
    }
}
