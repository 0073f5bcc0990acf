/*
 * A single tab event kind, used for a tab change.
 */
package unnamed;

public enum TabEventType {
    CHANGE_TAB
}
