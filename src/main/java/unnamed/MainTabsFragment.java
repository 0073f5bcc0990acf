/*
 * Lets a tab fragment ask its host to switch to a tab by index.
 */
package unnamed;

/**
 * The tab host seen by its tab fragments.
 */
public interface MainTabsFragment {
    void selectTab(int index);
}
