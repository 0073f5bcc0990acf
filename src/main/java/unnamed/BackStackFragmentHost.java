/*
 * Lets a host refresh its back-stack fragment and give its action bar title.
 */
package unnamed;

public interface BackStackFragmentHost {

	public void refreshBackStackFragment();

	public String getBackStackFragmentActionBarTitle();

}
