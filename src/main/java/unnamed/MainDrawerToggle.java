/*
 * Drawer toggle for MainContainerFragment that, on both opening and closing, hides the soft
 * keyboard and invalidates the options menu so it is rebuilt for the new drawer state. On opening
 * it also sends an app-wide broadcast with action DrawerOpened and no extras. Each callback calls
 * super first, and all need the owner attached to an ActionBarActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainContainerFragment owner;

    MainDrawerToggle(MainContainerFragment mainContainerFragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        owner = mainContainerFragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        MainContainerFragment.hideKeyboard(owner.getActivity());

        ((ActionBarActivity)owner.getActivity()).invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        MainContainerFragment.hideKeyboard(owner.getActivity());

        Intent intent = new Intent();
        intent.setAction("DrawerOpened");
        owner.getActivity().getApplicationContext().sendBroadcast(intent);

        ((ActionBarActivity)owner.getActivity()).invalidateOptionsMenu();
    }
}
