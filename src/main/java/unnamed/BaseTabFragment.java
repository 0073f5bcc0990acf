/*
 * Base for tabs hosted by a MainTabsFragment. It caches that parent host and keeps a tab-visible
 * flag that survives recreation through the saved state. The tab and menu callbacks only keep the
 * default behaviour, so subclasses can override them.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

public class BaseTabFragment
    extends Fragment
    implements TabVisibilityListener {
  protected MainTabsFragment tabsHost;
  protected Boolean tabVisible = false;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast assumes the parent fragment is a MainTabsFragment; any other parent throws
    // ClassCastException here.
    tabsHost = (MainTabsFragment) getParentFragment();

    if (savedInstanceState != null) {
      tabVisible = savedInstanceState.getBoolean("isTabVisible");
    }
  }

  @Override public void onTabShown() {

  }

  @Override public void onTabHidden() {

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("isTabVisible", tabVisible);
    super.onSaveInstanceState(outState);
  }
}
