/*
 * Filters the channel list on every text change and on submit. Returning false from submit lets
 * the SearchView run its default action, while returning true from change marks the change as
 * handled.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import ly.sent.Notify.fragments.NAMessageChannelsFragment;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

  final NAMessageChannelsFragment channelsFragment;

  public SearchQueryListener(NAMessageChannelsFragment channelsFragment) {
    this.channelsFragment = channelsFragment;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    channelsFragment.filterChannelsWithSearchString(query);
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    channelsFragment.filterChannelsWithSearchString(newText);
    return true;
  }
}
