/*
 * Confirm-button handler for the category list: builds a fresh NAUser, sets on it the category at
 * the adapter's selected position, and passes it to the fragment's listener if one is attached.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.models.NAUser;

class CategoryConfirmClickListener implements View.OnClickListener {
    final CategoryListFragment owner;

    CategoryConfirmClickListener(CategoryListFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.selectedUser = new NAUser();
        // The stored selection is already an index into items, because onListItemClick subtracts
        // the header row before storing it.
        String category = this.owner.items.get(this.owner.adapter.getSelectedPosition());
        this.owner.selectedUser.setCategory(category);
        if(this.owner.listener != null) {
            this.owner.listener.onCategorySelected(this.owner.selectedUser);
        }

    }
}
