/*
 * Empty-feed listener for FavouritesFragment; it reads the owner's tabsHost at tap time, so that
 * field must be set before either callback arrives.
 */
package unnamed;

/**
 * Both empty-view taps switch to tab index 0, the news feed.
 */
class ShowNewsTabListener implements EmptyFeedViewListener {
    final FavouritesFragment owner;

    ShowNewsTabListener(FavouritesFragment favouritesFragment) {
        owner = favouritesFragment;
    }

    @Override
    public void onRetry() {
        owner.tabsHost.selectTab(0);
    }

    @Override
    public void onDismiss() {
        owner.tabsHost.selectTab(0);
    }
}
