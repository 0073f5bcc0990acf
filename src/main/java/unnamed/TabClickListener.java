/*
 * Moves the view pager to the page whose index matches the clicked view's position among the tab
 * strip's children.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.SlidingTabLayout;

// selects the pager page of the clicked tab
public class TabClickListener implements View.OnClickListener {
    final SlidingTabLayout tabLayout;

    public TabClickListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        // Children are matched by identity; a view that is not in the strip changes nothing.
        for (int i = 0; i < SlidingTabLayout.getTabStrip(tabLayout).getChildCount(); i++) {
            if (v == SlidingTabLayout.getTabStrip(tabLayout).getChildAt(i)) {
                SlidingTabLayout.getViewPager(tabLayout).setCurrentItem(i);
                break;
            }
        }
    }
}
