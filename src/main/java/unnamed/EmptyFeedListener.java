package unnamed;

/**
 * Both empty-view buttons call updateNavigationIcon(0), the same as an empty back stack.
 */
class EmptyFeedListener implements ArchivesListener {
    final FavouritesFragment owner;

    EmptyFeedListener(FavouritesFragment favouritesFragment) {
        owner = favouritesFragment;
    }

    @Override
    public void onEmptyFeedPrimary() {
        owner.tabsHost.updateNavigationIcon(0);
    }

    @Override
    public void onEmptyFeedSecondary() {
        owner.tabsHost.updateNavigationIcon(0);
    }
}
