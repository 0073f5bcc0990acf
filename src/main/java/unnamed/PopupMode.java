/*
 * Chooses how PopupCloseListener removes popups on each close click.
 */
package unnamed;

public enum PopupMode {
   SINGLE_POPUP,
   MULTILEVEL_POPUP,
   COLLAPSED_POPUP;
}
