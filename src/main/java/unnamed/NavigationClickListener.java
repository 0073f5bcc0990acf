/*
 * Handles the toolbar's navigation button: while Home is current and the navigation fragment has
 * stacked entries it pops one; otherwise it closes the drawer if open and opens it if closed.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.R;

class NavigationClickListener implements View.OnClickListener {
    final MainContainerFragment owner;

    NavigationClickListener(MainContainerFragment mainContainerFragment) {
        owner = mainContainerFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentItem.getName().equalsIgnoreCase(owner.getResources().getString(R.string.menu_home)) && owner.navigationFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            owner.navigationFragment.getChildFragmentManager().popBackStackImmediate();
        } else if (owner.drawerLayout.isDrawerOpen(owner.drawerContainer)){
            owner.drawerLayout.closeDrawer(owner.drawerContainer);
        } else {
            owner.drawerLayout.openDrawer(owner.drawerContainer);
        }
    }
}
