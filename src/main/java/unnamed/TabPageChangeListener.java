/*
 * Keeps the tab strip's indicator and the tab layout's scroll position in step with the view
 * pager, then forwards each pager callback to the layout's own page change listener when one is
 * set. onPageScrollStateChanged records the latest scroll state, and onPageSelected reads it to
 * decide whether to move the indicator itself.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import ly.sent.Notify.customViews.SlidingTabLayout;

/**
 * Moves the tab strip indicator with the pager and forwards page events
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private int scrollState;
    final SlidingTabLayout tabLayout;

    public TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        int tabCount = SlidingTabLayout.getTabStrip(tabLayout).getChildCount();
        // Returns before forwarding too, so for an out-of-range position the outer listener is not
        // told either.
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            // No tabs, or invalid position
            return;
        }

        SlidingTabLayout.getTabStrip(tabLayout).setScrollPosition(position, positionOffset);

        View selectedTitle = SlidingTabLayout.getTabStrip(tabLayout).getChildAt(position);
        // Scrolls further by the part of the current tab already passed: offset 0.5 on a 120 px
        // tab adds 60 px.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        SlidingTabLayout.scrollToTab(tabLayout, position, extraOffset);

        if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
            SlidingTabLayout.getPageChangeListener(tabLayout).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
            SlidingTabLayout.getPageChangeListener(tabLayout).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is dragging or settling, onPageScrolled already moves the indicator, so
        // this snaps it into place only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Only move the indicator here while the pager is idle
            SlidingTabLayout.getTabStrip(tabLayout).setScrollPosition(position, 0f);
            SlidingTabLayout.scrollToTab(tabLayout, position, 0);
        }

        if (SlidingTabLayout.getPageChangeListener(tabLayout) != null) {
            SlidingTabLayout.getPageChangeListener(tabLayout).onPageSelected(position);
        }
    }
}
