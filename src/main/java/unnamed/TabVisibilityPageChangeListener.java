/*
 * ViewPager listener that keeps MainNavigationFragment's selected tab in step with the pager and
 * drives the TabVisibilityListener calls. onPageSelected hides the page being left, stores the new
 * position and sets pendingRefresh. Once the scroll is idle, onPageScrollStateChanged clears that
 * flag and shows the selected page. The pager's fragments are cast to TabVisibilityListener, so
 * every page must implement it.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * The old page is told it is hidden as soon as a new page is selected. The new page is told it is
 * shown only once scrolling settles.
 */
class TabVisibilityPageChangeListener implements OnPageChangeListener {
    final MainNavigationFragment owner;

    TabVisibilityPageChangeListener(MainNavigationFragment mainNavigationFragment) {
        owner = mainNavigationFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getSelectedTab still holds the previous tab here, so this is the page being left. It is
        // updated to position below.
        owner.currentPage  = (TabVisibilityListener) owner.pagerAdapter.getFragment(owner.getSelectedTab());
        // The new page is told it is shown also when the page being left has no fragment.
        owner.pendingRefresh = true;
        if (owner.currentPage != null) {
            owner.currentPage.onTabHidden();
        }
        // Stored only after the old tab was read above, so that read still sees the page being
        // left.
        owner.setSelectedTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Waiting for SCROLL_STATE_IDLE means onTabShown fires once per completed page change, not
        // during the swipe.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (owner.pendingRefresh) {
                // Cleared first, so a later idle state with no new selection does not repeat
                // onTabShown.
                owner.pendingRefresh = false;

                TabVisibilityListener listener = (TabVisibilityListener) owner.pagerAdapter.getFragment(owner.getSelectedTab());
                if (listener != null) {
                    listener.onTabShown();
                }
            }
        }
    }
}
