/*
 * Supplies the activity's pager fragments: position 0 is a container, position 1 is a detail
 * fragment seeded with the activity's feed item, and any other position gets another container.
 * The page count comes from the activity, and titles are fixed strings for 0 and 1 with a resource
 * string otherwise.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.fragments.NANotificationDetailFragment;

public class NotificationPagerAdapter extends SparseFragmentPagerAdapter {
    final MainNavigationActivity activity;
    /**
     * A second activity reference taken from the extra constructor argument; the methods here read
     * only activity.
     */
    MainNavigationActivity mainActivity;

    public NotificationPagerAdapter(MainNavigationActivity mainNavigationActivity, FragmentManager fragmentmanager, MainNavigationActivity mainActivity) {
        super(fragmentmanager);
        activity = mainNavigationActivity;
        this.mainActivity = mainActivity;
    }

	@Override
    public Fragment getItem(int i)
    {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new MainContainerFragment();
                break;

            case 1:
                NANotificationDetailFragment nanotificationdetailfragment = new NANotificationDetailFragment();
                fragment = nanotificationdetailfragment;
                // The item is set only when the fragment is created; the page change listener sets
                // it again on later selections.
                nanotificationdetailfragment.setFeedItem(MainNavigationActivity.getFeedItem(activity));
                break;

            default:
                fragment = new MainContainerFragment();
                break;
        }
        return fragment;
    }

	@Override
    public String getPageTitle(int i)
    {
        String s = null;
        switch (i) {
            case 0:
                s = "Container";
                break;

            case 1:
                s = "FeedDetail";
                break;

            default:
                s = activity.getResources().getString(R.string.notifications_header_text);
                break;
        }
        return s;
    }

	@Override
    public int getCount()
    {
        // Because the count comes from the activity, any position from 2 up gets a container and
        // the notifications header title.
        return MainNavigationActivity.getPageSize(activity);
    }
}
