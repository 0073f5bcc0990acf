/*
 * Empty-feed listener for NewsFeedFragment that reads the owner's tabsHost at tap time, so
 * tabsHost must be set before either callback arrives.
 */
package unnamed;

/**
 * Sends both taps on the empty feed view to tab index 1 of the owner's tabsHost.
 */
class ShowChannelsTabListener implements EmptyFeedViewListener {
    final NewsFeedFragment owner;

    ShowChannelsTabListener(NewsFeedFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.tabsHost.selectTab(1);
    }

    @Override
    public void onRetry() {
        owner.tabsHost.selectTab(1);
    }

}
