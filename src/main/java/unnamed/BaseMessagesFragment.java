/*
 * Saves the tabVisible flag under "isTabVisible" and restores it when the fragment is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * ListFragment counterpart of BaseTabFragment: keeps whether the tab is showing across recreation.
 */
public class BaseMessagesFragment extends ListFragment {
  /**
   * False for a new fragment. It must not be set to null, because saving unboxes it.
   */
  protected Boolean tabVisible = false;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      // Only runs when state was saved; a brand-new fragment keeps false.
      tabVisible = savedInstanceState.getBoolean("isTabVisible");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("isTabVisible", tabVisible);
    super.onSaveInstanceState(outState);
  }
}
