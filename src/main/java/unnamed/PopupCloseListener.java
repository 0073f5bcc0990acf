/*
 * Handles the close button for a list view's stack of popups. How many popups one click removes
 * depends on the popup mode. Single mode dismisses the first popup and clears the list. Collapsed
 * mode dismisses all of them, newest first. Multilevel mode removes only the last. Afterwards an
 * empty list closes the popup window, while a non-empty one refreshes the text and button. The
 * popup state is updated either way.
 */
package unnamed;

import android.view.View;

import java.util.Collections;
import java.util.List;

import ly.sent.Notify.customViews.EnhancedListView;

public class PopupCloseListener implements View.OnClickListener {

   final EnhancedListView listView;

   private PopupCloseListener(EnhancedListView listView) {
      this.listView = listView;
   }

   /* synthetic */
   public PopupCloseListener(EnhancedListView listView, AccessMarker marker) {
      this(listView);
   }

   @Override
   public void onClick(View view) {
      if (!EnhancedListView.getPopups(listView).isEmpty()) {
         switch(EnhancedListView.getPopupMode(listView)) {
            case SINGLE_POPUP:
               ((PopupItem)EnhancedListView.getPopups(listView).get(0)).dismiss();
               EnhancedListView.getPopups(listView).clear();
               break;
            case COLLAPSED_POPUP:
               // Reversing in place makes the loop dismiss the newest popup first; for example,
               // [A, B, C] dismisses C, then B, then A.
               Collections.reverse(EnhancedListView.getPopups(listView));

               for (PopupItem item : (List<PopupItem>) EnhancedListView.getPopups(listView)) {
                  item.dismiss();
               }

               EnhancedListView.getPopups(listView).clear();
               break;
            case MULTILEVEL_POPUP:
               ((PopupItem)EnhancedListView.getPopups(listView).get(EnhancedListView.getPopups(listView).size() - 1)).dismiss();
               EnhancedListView.getPopups(listView).remove(EnhancedListView.getPopups(listView).size() - 1);
               break;
            default:
               break;
         }
      }

      // The list is re-read after the switch, so a list that was already empty also closes the
      // window.
      if (EnhancedListView.getPopups(listView).isEmpty()) {
         // isShowing avoids dismissing a window that is already closed.
         if (EnhancedListView.getPopupWindow(listView).isShowing()) {
            EnhancedListView.getPopupWindow(listView).dismiss();
         }
      } else {
         EnhancedListView.updatePopupText(listView);
         EnhancedListView.updatePopupButton(listView);
      }

      EnhancedListView.updatePopupState(this.listView);
   }
}
