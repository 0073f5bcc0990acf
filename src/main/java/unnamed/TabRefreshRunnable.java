/*
 * Tells the selected tab's page that it is shown; skipped when the adapter has no fragment at that
 * index yet.
 */
package unnamed;

class TabRefreshRunnable implements Runnable {
    final MainNavigationFragment owner;

    TabRefreshRunnable(MainNavigationFragment mainNavigationFragment) {
        owner = mainNavigationFragment;
    }

    @Override
    public void run() {
        TabVisibilityListener listener = (TabVisibilityListener) owner.pagerAdapter.getFragment(owner.getSelectedTab());
        if (listener != null) {
            listener.onTabShown();
        }
    }
}
