package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ly.sent.Notify.customViews.EnhancedListView;

/**
 * Touch listener which notifies the list view about touches and
 * never consumes the event.
 */
public class ListTouchListener implements View.OnTouchListener {

    final EnhancedListView listView;

    public ListTouchListener(EnhancedListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Refreshes the popup state on every touch. Returning false leaves the event to the view.
        EnhancedListView.updatePopupState(this.listView);

        return false;
    }
}
