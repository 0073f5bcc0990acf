/*
 * Shows one FeedItem in a FeedItemDetailView and keeps it across recreation by saving it as a
 * Parcelable under the "FeedItem" key. The host activity is cast to FeedItemDetailListener on
 * attach and passed to the view in onActivityCreated, so a host that does not implement that
 * interface fails with a ClassCastException.
 */
package ly.sent.Notify.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ly.sent.Notify.R;
import ly.sent.Notify.customViews.FeedItemDetailView;
import ly.sent.Notify.models.FeedItem;

import unnamed.FeedItemDetailListener;

public class NANotificationDetailFragment extends Fragment {
    FeedItem feedItem;
    private FeedItemDetailView detailView;
    private FeedItemDetailListener listener;

    /**
     * Before onCreateView only the field is set; onCreateView hands it to the view.
     */
    public void setFeedItem(FeedItem post) {
        feedItem = post;
        if (detailView!= null) {
            detailView.setItem(post);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore Instance State here
        if (savedInstanceState != null) {
            // Restored through setFeedItem, which also updates the view created in onCreateView.
            setFeedItem((FeedItem) savedInstanceState.getParcelable("FeedItem"));
        }

        // detailView exists here because onCreateView ran first.
        detailView.setListener(listener);
    }
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save Instance State here
        savedInstanceState.putParcelable("FeedItem", feedItem);
        // Call super class to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (FeedItemDetailListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create view for current fragment
        LinearLayout rootView = (LinearLayout) inflater
                .inflate(R.layout.fragment_notifications_item_detail_activity, container, false);

        detailView = (FeedItemDetailView) rootView.findViewById(R.id.detailView);
        // On recreation feedItem is still null here; the saved item arrives afterwards in
        // onActivityCreated through setFeedItem.
        detailView.setItem(feedItem);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshDetailView() {
        // Needs onCreateView to have run; before that detailView is null.
        detailView.refresh();
    }
}
