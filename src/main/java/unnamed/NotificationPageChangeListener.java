/*
 * Keeps the activity's paging state in step with its pager, where page 0 is the container and page
 * 1 the notification detail. Selecting a page updates the detail fragment and sets the busy flag,
 * and the next idle scroll state runs a deferred detail refresh and clears busy.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.fragments.NANotificationDetailFragment;

public class NotificationPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainNavigationActivity activity;

    public NotificationPageChangeListener(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // On page 0 the paging flag is turned off, so the pager is locked while the container
        // shows.
        if (position == 0)
        {
            MainNavigationActivity.setPagingEnabledState(activity, false);
        } else
        {
            // Fragment 1 is the detail fragment, and it receives the activity's current feed item
            // before any refresh.
            NANotificationDetailFragment nanotificationdetailfragment = (NANotificationDetailFragment)MainNavigationActivity.getAdapter(activity).getFragment(1);
            nanotificationdetailfragment.setFeedItem(MainNavigationActivity.getFeedItem(activity));
            // The stored current page is updated only below, so this compares against the page
            // held before this selection and refreshes at once only when the two are the same.
            if (activity.getCurrentPage().intValue() == position) {
                nanotificationdetailfragment.refreshDetailView();
            }
            // Busy makes onPageScrollStateChanged refresh again once scrolling reaches idle.
            MainNavigationActivity.setBusy(activity, true);
            MainNavigationActivity.setPagingEnabledState(activity, true);
        }
        activity.setCurrentPage(Integer.valueOf(position));
        // Applied after both branches, so the pager uses the paging flag that was just set.
        MainNavigationActivity.getViewPager(activity).setPagingEnabled(MainNavigationActivity.isPagingEnabled(activity));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // The deferred refresh runs once the pager is idle, then busy is cleared.
        if (MainNavigationActivity.isBusy(activity) && state == ViewPager.SCROLL_STATE_IDLE)
        {
            ((NANotificationDetailFragment)MainNavigationActivity.getAdapter(activity).getFragment(1)).refreshDetailView();
            MainNavigationActivity.setBusy(activity, false);
        }
    }
}
