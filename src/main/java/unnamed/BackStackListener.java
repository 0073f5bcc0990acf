/*
 * Relays each change to a MainNavigationFragment's child back stack to its refreshTitle, so the
 * title and navigation icon follow the top entry.
 */
package unnamed;

import android.support.v4.app.FragmentManager.OnBackStackChangedListener;

class BackStackListener implements OnBackStackChangedListener {
    final MainNavigationFragment owner;

    BackStackListener(MainNavigationFragment mainNavigationFragment) {
        owner = mainNavigationFragment;
    }

    @Override
    public void onBackStackChanged() {
        owner.refreshTitle();
    }
}
