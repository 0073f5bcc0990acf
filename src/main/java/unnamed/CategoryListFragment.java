/*
 * Shows a sorted, single-selection list of user categories with a header row and a confirm footer,
 * and reports the chosen category to the host activity. The host becomes the listener in onAttach
 * only if it implements CategorySelectedListener, and it is dropped in onDetach. onActivityCreated
 * builds the adapter over the items list and adds the header and footer, then onResume refills
 * items from NAUser.getCategories(). The footer button's CategoryConfirmClickListener reads items,
 * adapter, selectedUser and listener directly as package-private fields.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import ly.sent.Notify.models.NAUser;

public class CategoryListFragment extends ListFragment {
    private View headerView;
    private View footerView;
    private ListView listView;
    private Button footerButton;
    SelectableStringAdapter adapter;
    NAUser selectedUser;
    /**
     * Refilled in place by refreshItems and read by index in CategoryConfirmClickListener; an
     * index here is the list position minus the header row.
     */
    ArrayList<String> items = new ArrayList<String>();
    CategorySelectedListener listener;

    public CategoryListFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CategorySelectedListener) {
            this.listener = (CategorySelectedListener)activity;
        }

    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reused when the fragment's view is recreated, so the adapter is built only on the first
        // pass.
        if(this.adapter == null) {
            this.adapter = new SelectableStringAdapter(this.getActivity(), this.items);
        }

        this.listView = this.getListView();
        this.listView.setDivider(null);
        this.listView.setCacheColorHint(Color.parseColor("#00000000"));
        this.listView.setSelector(2130837698);
        if(this.headerView == null) {
            this.headerView = this.getActivity().getLayoutInflater().inflate(2130903072, null);
        }

        // The count checks stop a second header (and, below, a second footer) from being added
        // when this method runs again for the same ListView.
        if(this.listView.getHeaderViewsCount() == 0) {
            this.listView.addHeaderView(this.headerView);
        }

        // The footer and its button are inflated once, so the confirm listener is bound only once.
        if(this.footerView == null) {
            this.footerView = this.getActivity().getLayoutInflater().inflate(2130903071, null);
            this.footerButton = (Button)this.footerView.findViewById(2131427425);
            this.footerButton.setOnClickListener(new CategoryConfirmClickListener(this));
        }

        if(this.listView.getFooterViewsCount() == 0) {
            this.listView.addFooterView(this.footerView);
        }

        // The header and footer are added before the adapter is set, which older ListView versions
        // require.
        this.setListAdapter(this.adapter);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout)this.getActivity().getLayoutInflater().inflate(2130903098, container, false);
        return layout;
    }

    /**
     * Detaches the adapter before the list view is torn down; the adapter field itself is kept for
     * reuse.
     */
    public void onDestroyView() {
        this.setListAdapter(null);
        super.onDestroyView();
    }

    /**
     * Runs on every resume, after onActivityCreated has built the adapter, so the list reflects
     * the categories as they are at that moment.
     */
    public void onResume() {
        super.onResume();
        this.refreshItems();
    }

    /**
     * Clears and refills the list, then sorts it in case-sensitive String order, so [Tech, Art]
     * becomes [Art, Tech]; positions can shift whenever the categories change.
     */
    private void refreshItems() {
        this.items.clear();
        this.items.addAll(NAUser.getCategories());
        Collections.sort(this.items);
        this.adapter.notifyDataSetChanged();
    }

    public void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);
        // position 0 is the header view, position items.size()+1 the footer
        if(position > 0 && position <= this.items.size()) {
            // Converts the tapped list position to an index into items: position 3 selects
            // items.get(2).
            this.adapter.setSelectedPosition(position - 1);
        }
    }
}
