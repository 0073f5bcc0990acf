/*
 * Hides the list view's popup when a message carrying the list's hide-message id arrives, and
 * ignores any other message. It is built through Handler's no-argument constructor, so it posts to
 * the looper of the thread that creates it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import ly.sent.Notify.customViews.EnhancedListView;

public class DismissHandler extends Handler {

    final EnhancedListView listView;

    private DismissHandler(EnhancedListView listView) {
        this.listView = listView;
    }

    public DismissHandler(EnhancedListView listView, ListTouchListener listTouchListener) {
        this(listView);

    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == EnhancedListView.getHideMessageId(this.listView)) {
            this.listView.hidePopup();
        }
    }
}
