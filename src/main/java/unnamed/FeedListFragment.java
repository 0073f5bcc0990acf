package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ly.sent.Notify.models.FeedItem;

// feed list fragment
// holds feed item views and reports feed actions
public class FeedListFragment extends Fragment implements FeedItemActionListener {
    // feed item host listener
    FeedItemListener host;
    // feed item action listener
    FeedItemActionListener listener;

    // preload threshold
    final Integer preloadThreshold = 2;
    // feed items
    ArrayList<FeedItem> items = new ArrayList<>();

    // flag to enable feed pull to refresh
    boolean pullToRefreshEnabled = false;

    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    private NotificationsAdapter adapter;

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FeedListFragment.
     */
    public static FeedListFragment newInstance() {
        return new FeedListFragment();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so the restored flag can be applied to the refresh layout
        // directly.
        if (savedInstanceState != null) {
            pullToRefreshEnabled = savedInstanceState.getBoolean("enablePullToRefresh", false);
            refreshLayout.setEnabled(pullToRefreshEnabled);
        }
        // Swipe refreshes get a listener only when the parent fragment implements
        // FeedItemListener. Otherwise host stays null.
        if (getParentFragment() instanceof FeedItemListener) {
            host = (FeedItemListener) getParentFragment();
            refreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        // save the pull to refresh flag
        toSave.putBoolean("enablePullToRefresh", pullToRefreshEnabled);
        super.onSaveInstanceState(toSave);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    // methods and callbacks

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate( 2130903122, container, false);

        // inflated view references
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(2131427547);
        // Applies the current flag. A restored value is applied again in onActivityCreated.
        refreshLayout.setEnabled(pullToRefreshEnabled);
        recyclerView = (RecyclerView) rootView.findViewById(2131427548);
        // setup scroll listener
        recyclerView.setOnScrollListener(new FeedScrollListener(this));

        // setup layout manager
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns. FeedScrollListener sizes its position arrays for exactly two
        // spans.
        recyclerView.setHasFixedSize(false);
        // set decoration before setting layout manager
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        // apply layout manager to recycler view
        recyclerView.setLayoutManager(layoutManager);

        // prepare recycler view adapter
        adapter = new NotificationsAdapter(getActivity(), items, this);
        // The adapter shares the items list, so setItems must change that list in place and then
        // notify.
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement FeedItemActionListener. Otherwise attaching fails
        // with a ClassCastException.
        try {
            this.listener = (FeedItemActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. Most handlers below then skip forwarding because they check for null.
        listener = null;
    }

    // implementation of feed item listener

    @Override
    public void onItemFavourited(FeedItem item) {
        if (listener != null) {
            // The item is taken out of the adapter by its id before the listener is told.
            adapter.removeItem(item.getId());
            // Below API 14 the listener is told at once. Otherwise a 300 ms delay and an animation
            // wait let the removal animate first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                listener.onItemFavourited(item);
            else
                recyclerView.postDelayed(new AnimationWaitRunnable(this, item), 300);
        }
    }

    public void stopRefreshing() {
        // Does nothing when no refresh is in progress.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    public void setItems(ArrayList<FeedItem> items) {
        // Cleared and refilled in place, because the adapter holds this same list instance.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemShared(FeedItem item, String comment) {
        if (listener != null)
            listener.onItemShared(item, comment);
    }

    @Override
    public void onItemArchived(FeedItem item, ArchiveAlertCallback callback) {
        // Unlike the other handlers, this does not check listener for null, so it must only run
        // while attached.
        listener.onItemArchived(item, new ForwardingResultCallback(this, callback));
    }

    @Override
    public void onItemRemoved(FeedItem item) {
        if (listener != null) {
            // The item is taken out of the adapter by its id before the listener is told.
            adapter.removeItem(item.getId());
            // Same timing split as onItemFavourited: immediate below API 14, otherwise posted 300
            // ms later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                listener.onItemRemoved(item);
            else
                recyclerView.postDelayed(new FeedItemAnimationRunnable(this, item), 300);
        }
    }

    @Override
    public void onItemOpened(FeedItem item) {
        if (listener != null) {
            // Only an item with an action URL and no message starts an ACTION_VIEW intent. The
            // listener is told in both cases.
            if (item.getMessage() == null && item.getActionUrl() != null && item.getActionUrl().length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getActionUrl()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app opens this link: only the listener is told
                    AppLogger.logException(e);
                }
            }
            else if (item.getMessage() != null) {
            }
            listener.onItemOpened(item);
        }
    }

    @Override
    public void onItemViewed(FeedItem item) {
    }
}
