/*
 * Pager adapter for the main tabs. Position 1 is my channels, 2 favourites and 3 messages, while 0
 * and any other position give the news feed. The tab count comes from an integer resource, and the
 * fragment the pager makes primary is remembered for getCurrentFragment.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import ly.sent.Notify.R;

public class NavigationPagerAdapter extends SparseFragmentPagerAdapter {
  final MainNavigationFragment host;
  private Fragment currentFragment;

  public NavigationPagerAdapter(MainNavigationFragment host, FragmentManager fragmentManager) {
    super(fragmentManager);
    this.host = host;
  }

  @Override public String getTabTitle(int position) {
    switch (position) {
      case 1:
        return host.getResources().getString(R.string.title_fragment_tablet_channels);
      case 2:
        return host.getResources().getString(R.string.title_fragment_tablet_favourites);
      case 3:
        return host.getResources().getString(R.string.title_fragment_tablet_messages);
    }

    // This is the fallback for 0 and any unlisted position, so a tab_count above 4 would repeat
    // the news feed title.
    return host.getResources().getString(R.string.title_fragment_tablet_news_feed);
  }

  public Fragment getCurrentFragment() {
    return currentFragment;
  }

  /**
   * The pager calls this whenever the primary page is set; keeping the latest object lets the host
   * reach the visible tab.
   */
  @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);

    if (getCurrentFragment() != object) {
      currentFragment = ((Fragment) object);
    }
  }

  @Override public int getCount() {
    return host.getResources().getInteger(R.integer.tab_count);
  }

  @Override public CharSequence getPageTitle(int position) {
    switch (position) {
      case 1:
        return host.getResources().getString(R.string.title_fragment_tablet_channels);
      case 2:
        return host.getResources().getString(R.string.title_fragment_tablet_favourites);
      case 3:
        return host.getResources().getString(R.string.title_fragment_tablet_messages);
    }

    return host.getResources().getString(R.string.title_fragment_tablet_news_feed);
  }

  /**
   * Each call creates a new fragment, and getTabTitle and getPageTitle must keep the same position
   * mapping.
   */
  @Override public Fragment getItem(int position) {
    switch (position) {
      case 1:
        return new MyChannelsFragment();
      case 2:
        return new FavouritesFragment();
      case 3:
        return new MessagesFragment();
    }

    return new NewsFeedFragment();
  }
}
