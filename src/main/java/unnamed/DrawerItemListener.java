/*
 * Callback through which the drawer list reports the item the user tapped.
 */
package unnamed;

public interface DrawerItemListener {
    public void onDrawerItemSelected(NamedCounter item);
}
