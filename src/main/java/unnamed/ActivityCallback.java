/*
 * A single callback that passes the selected tag as a string.
 */
package unnamed;

/**
 * Implemented by activities that can filter their content by a tag.
 */
public interface ActivityCallback {
    void onTagSelected(String tag);
}
