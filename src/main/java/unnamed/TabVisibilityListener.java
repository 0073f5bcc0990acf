/*
 * Callbacks a tab fragment receives when its tab is shown or hidden.
 */
package unnamed;

public interface TabVisibilityListener {
  void onTabShown();
  void onTabHidden();
}
