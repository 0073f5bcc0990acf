/*
 * Hosts the main screen: a DrawerLayout whose drawer holds a DrawerListFragment, and a content
 * frame showing either a MainNavigationFragment or an NAArchivesFragment, chosen by comparing the
 * current item's name with menu strings. Drawer taps and FeedLoadCallback.onLoaded both go through
 * showItem, which swaps the content, sets a custom-font toolbar title and closes the drawer. The
 * navigation fragment reports its child back-stack depth through updateNavigationIcon, which
 * toggles the drawer indicator. The current item's name is saved across recreation and the content
 * is rebuilt from it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.activities.NASettingsActivity;
import ly.sent.Notify.custom.CustomTypefaceSpan;
import ly.sent.Notify.fragments.NAArchivesFragment;

public class MainContainerFragment extends Fragment implements FeedLoadCallback, DrawerItemListener, NavigationIconListener
{
    /**
     * Bundle key under which onSaveInstanceState stores currentItem's name and onActivityCreated
     * reads it back.
     */
    private static String drawerTitleKey = "CurrentDrawerItemTitle";

    MainNavigationFragment navigationFragment;
    private DrawerListFragment drawerFragment;
    private NAArchivesFragment archivesFragment;

    DrawerLayout drawerLayout;
    private android.support.v7.widget.Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private View.OnClickListener navClickListener = new NavigationClickListener(this);

    FrameLayout drawerContainer;

    /**
     * Only the name matters: every check compares getName() case-insensitively with menu string
     * resources. NavigationClickListener reads it too.
     */
    NamedCounter currentItem;

    /**
     * Needs toolbar and drawerLayout from onCreateView. On restore only the name is recovered, and
     * restoreChildFragments re-binds fields to surviving children before showItem runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((ActionBarActivity)getActivity()).setSupportActionBar(toolbar);

        if(savedInstanceState != null) {
            AppLogger.log(Log.VERBOSE, "NAMainContainerFragment", "Restoring MainContainerFragment");

            String title = savedInstanceState.getString(drawerTitleKey);
            currentItem = new NamedCounter(title);

            restoreChildFragments();
        } else {
            currentItem = new NamedCounter(getResources().getString(R.string.menu_home));
        }

        // Registered as the drawer listener so MainDrawerToggle gets open and close callbacks; the
        // toolbar listener is set after the toggle so NavigationClickListener replaces the one
        // ActionBarDrawerToggle installs on the toolbar.
        drawerToggle = new MainDrawerToggle(this, getActivity(), drawerLayout, toolbar, R.string.menu_drawer_open, R.string.menu_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        toolbar.setNavigationOnClickListener(navClickListener);

        showItem(currentItem);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (drawerToggle != null) { drawerToggle.syncState(); }
    }

    /**
     * The tags looked up must match those used when the children were added. A restored archives
     * fragment is removed because showItem adds a new one when Archive is current.
     */
    private void restoreChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();

        navigationFragment = (MainNavigationFragment)fragmentManager.findFragmentByTag("MainNavigationFragment");
        archivesFragment = (NAArchivesFragment)fragmentManager.findFragmentByTag("ArchivesFragment");
        drawerFragment = (DrawerListFragment)fragmentManager.findFragmentByTag("DrawerFragment");

        if (navigationFragment != null) {
            AppLogger.log(Log.VERBOSE, "NAMainContainerFragment", "Restored main navigation fragment");
        }
        if (archivesFragment != null) {
            AppLogger.log(Log.VERBOSE, "NAMainContainerFragment", "Restored archives fragment");
            getChildFragmentManager().beginTransaction().remove(archivesFragment).commit();
        }
    }

    /**
     * Depth 0 shows the drawer indicator; any stacked entry turns it off. The title is refreshed
     * only while Home is current, so the archives title survives changes behind it.
     */
    private void onBackStackChanged(int backStackEntryCount) {
        if(backStackEntryCount == 0) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.syncState();
            if(currentItem.getName().equalsIgnoreCase(getResources().getString(R.string.menu_home))) {
                applyTitle(navigationFragment.getTitle(getActivity()));
            }
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.syncState();
            if(currentItem.getName().equalsIgnoreCase(getResources().getString(R.string.menu_home))) {
                applyTitle(navigationFragment.getTitle(getActivity()));
            }

            ((ActionBarActivity)getActivity()).setSupportActionBar(toolbar);
        }

        // Set again last, after the indicator change and setSupportActionBar, so the navigation
        // button still reaches NavigationClickListener.
        toolbar.setNavigationOnClickListener(navClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root =  (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.main_fragment_container_layout, container, false);
        drawerLayout = (DrawerLayout)root.findViewById(R.id.drawer_layout);
        toolbar = (android.support.v7.widget.Toolbar)root.findViewById(R.id.toolbar);
        drawerContainer= (FrameLayout)root.findViewById(R.id.drawer_frame);

        drawerFragment = new DrawerListFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.drawer_frame, drawerFragment, "DrawerFragment").commit();

        this.setHasOptionsMenu(true);

        return root;
    }

    /**
     * Null or Home shows the navigation fragment, creating it once; Archive always builds a fresh
     * archives fragment over the hidden navigation fragment; Settings and Login start activities
     * without changing currentItem; any other name only closes the drawer. Commits run
     * asynchronously, so applyTitle reads titles before the fragments are attached.
     */
    private void showItem(NamedCounter item) {
        //If the user selected home
        if(item == null || item.getName().equalsIgnoreCase(getResources().getString(R.string.menu_home))) {

            //If the navigation fragment entity does not exist, create one
            if(navigationFragment == null) {
                navigationFragment = new MainNavigationFragment();
                getChildFragmentManager().beginTransaction().add(R.id.main_fragment_container, navigationFragment, "MainNavigationFragment").commit();
            }

            //Clean up any left over archive fragments
            if(archivesFragment != null) {
                getChildFragmentManager().beginTransaction().remove(archivesFragment).commit();
                archivesFragment = null;
            }

            // Undoes the hide applied when Archive was chosen; on a fresh fragment it changes
            // nothing visible.
            getChildFragmentManager().beginTransaction().show(navigationFragment).commit();
            applyTitle(navigationFragment.getTitle(getActivity()));

            currentItem = item;
        } else if(item.getName().equalsIgnoreCase(getResources().getString(R.string.menu_archive))) {
            if(archivesFragment != null) {
                getChildFragmentManager().beginTransaction().remove(archivesFragment).commit();
                archivesFragment = null;
            }

            archivesFragment = new NAArchivesFragment();
            getChildFragmentManager().beginTransaction().hide(navigationFragment).add(R.id.main_fragment_container, archivesFragment, "ArchivesFragment").commit();
            applyTitle(archivesFragment.getArchiveTitle(getActivity()));

            currentItem = item;
        } else if (item.getName().equalsIgnoreCase(getResources().getString(R.string.menu_settings))){
            openSettings();
        } else if (item.getName().equalsIgnoreCase(getResources().getString(R.string.new_menu_login))){
            openLogin();
        }

        drawerLayout.closeDrawer(drawerContainer);
    }

    private void openLogin() {
        startActivity(new Intent(getActivity(), NALoginActivity.class));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        AppLogger.log(Log.VERBOSE, "", "Created");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void syncDrawerState() {
        if(drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(drawerTitleKey, currentItem.getName());

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true when the press was consumed. An open drawer is closed first; otherwise, with
     * Home current and stacked entries, one is popped. With the drawer open and two entries, the
     * first press only closes the drawer, the next pops to one entry, and once the stack is empty
     * false lets the caller handle it.
     */
    public boolean handleBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return true;
        } else if (currentItem.getName().equalsIgnoreCase(getResources().getString(R.string.menu_home)) && navigationFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Let the navigation fragment handle the back press

            navigationFragment.getChildFragmentManager().popBackStackImmediate();
            return true;
        }

        return false;
    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), NASettingsActivity.class));
    }

    /**
     * Loads the typeface from assets on every call and spans it over the whole title, from 0 to
     * its length.
     */
    private void applyTitle(String title) {
        SpannableString styledTitle = new SpannableString(title);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/FjallaOne-Regular.ttf");
        styledTitle.setSpan(new CustomTypefaceSpan("custom",font), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(styledTitle);
    }

    /**
     * The context is cast to an Activity; nothing happens when it is null or no view has focus.
     */
    public static void hideKeyboard(Context context) {
        if ( context != null) {
            InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View v = ((Activity) context).getCurrentFocus();
            if (v == null) { return; }
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Called from MainNavigationFragment.refreshTitle with its child back-stack depth.
     */
    @Override
    public void updateNavigationIcon(int backStackEntryCount) {
        onBackStackChanged(backStackEntryCount);
    }
    @Override
    public void onDrawerItemSelected(NamedCounter item) {
        showItem(item);
    }

    @Override
    public void onLoaded(NamedCounter currentItem) { showItem(currentItem); }
}
