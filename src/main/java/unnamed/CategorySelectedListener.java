/*
 * Callback through which the category list's host receives a freshly created NAUser with the
 * chosen category set on it.
 */
package unnamed;

import ly.sent.Notify.models.NAUser;

public interface CategorySelectedListener {
    void onCategorySelected(NAUser user);
}
