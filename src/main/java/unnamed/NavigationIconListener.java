/*
 * One callback that passes the current back stack entry count to the host.
 */
package unnamed;

/**
 * Receives the child back stack depth, so the host can switch the toolbar's navigation icon.
 */
public interface NavigationIconListener {
    void updateNavigationIcon(int backStackEntryCount);
}
