/*
 * Base class for popup entries: dismiss is required, the label defaults to null and onHidden does
 * nothing.
 */
package unnamed;

public abstract class PopupItem {

   public String getLabel() {
      return null;
   }

   public abstract void dismiss();

   public void onHidden() {
      ;
   }
}
