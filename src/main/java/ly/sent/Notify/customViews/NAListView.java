/*
 * An EnhancedListView that reports swipe state to an optional BooleanResultListener and still
 * hands every touch event to the superclass. The listener gets true on each move while the
 * inherited swiping flag is set, and false when a gesture ends or is cancelled.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.BooleanResultListener;

public class NAListView extends EnhancedListView
{
    private BooleanResultListener listener;

    public BooleanResultListener getNAListViewListener() {
        return listener;
    }

    public void setNAListViewListener(BooleanResultListener listener) {
        this.listener = listener;
    }

    public NAListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction rather than getActionMasked, so secondary-pointer actions fall through and
        // send nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.listener != null) {
                    this.listener.onResult(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping && this.listener != null) {
                    this.listener.onResult(true);
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
