/*
 * Holds the Home screen's tabs: a ViewPager fed by NavigationPagerAdapter under a
 * SlidingTabLayout, plus the child back stack that tab content pushes onto. A BackStackListener
 * calls refreshTitle on each back-stack change, which picks the title from the top entry or
 * current page and reports the depth to the parent. The parent must implement
 * NavigationIconListener and FeedLoadCallback. The selected tab is saved under tab, and a posted
 * TabRefreshRunnable tells the selected page it is shown.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.R;
import ly.sent.Notify.customViews.SlidingTabLayout;

public class MainNavigationFragment extends Fragment implements MainTabsFragment
{
	private SlidingTabLayout	tabLayout;
	private Integer selectedTab = 0;
	private ViewPager			viewPager;
	private String title = null;

	TabVisibilityListener currentPage;
	NavigationPagerAdapter pagerAdapter;
	private FeedLoadCallback eventListener;
	private NavigationIconListener parentListener;
	boolean pendingRefresh = false;

	@Override
	public void selectTab(int index)
	{
		// Does nothing until onCreateView has built the pager.
		if (viewPager != null)
		{
			viewPager.setCurrentItem(index, true);
			setSelectedTab(index);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getChildFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentListener = (NavigationIconListener)getParentFragment();
		eventListener = (FeedLoadCallback)getParentFragment();
		if (savedInstanceState != null) {
			AppLogger.log(Log.VERBOSE, "NAMainNavigationFragment", "onActivityCreated");
			int savedSelectedTab = savedInstanceState.getInt("tab", 0);
			// Tab 0 is already the default, so only a later tab needs restoring.
			if (savedSelectedTab > 0)
			{
				setSelectedTab(savedInstanceState.getInt("tab"));
			}
			refreshTitle();
		}
		// Posted so it runs after the pager has laid out and created its pages.
		viewPager.post(new TabRefreshRunnable(this));
	}

	/**
	 * With an empty back stack the title comes from the current pager page; otherwise the top
	 * entry's name is used as a fragment tag, so entries must be pushed named with their
	 * fragment's tag; with three entries it reads entry 2. The fragment found must implement
	 * BackStackFragmentHost; when none is found the default string is used and the depth is still
	 * reported.
	 */
	final void refreshTitle()
	{
		FragmentManager fragmentManager = getChildFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();

		BackStackFragmentHost backStackFragment;

		if (backStackCount == 0) {
			backStackFragment = (BackStackFragmentHost) pagerAdapter.getCurrentFragment();
		} else {
			String fragmentTag = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
			backStackFragment = (BackStackFragmentHost)fragmentManager.findFragmentByTag(fragmentTag);
		}

		if (backStackFragment != null) {
			title = backStackFragment.getBackStackFragmentActionBarTitle();
			if (parentListener != null)
			parentListener.updateNavigationIcon(backStackCount);
			backStackFragment.refreshBackStackFragment();
		} else {
			title = getActivity().getResources().getString(R.string.topic_selection_title_default);
			if (parentListener != null)
				parentListener.updateNavigationIcon(backStackCount);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		FrameLayout layout =  (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.main_navigation_fragment, viewGroup, false);
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager);

		pagerAdapter = new NavigationPagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps every page alive: with four pages the limit is 3, so tab fragments stay in place
		// for getFragment to find.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

		tabLayout = (SlidingTabLayout) layout.findViewById(R.id.tabs);

		tabLayout.setDividerColors(Color.TRANSPARENT);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.na_teal));

		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new TabVisibilityPageChangeListener(this));

		return layout;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Paired with unregister(this) in onPause.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		EventBus.getDefault().unregister(this);
	}

	public void onEvent(TabChangeEvent event)
	{
		if (event.getEventType() == TabEventType.CHANGE_TAB)
		{
			selectTab(event.getPosition());
		}
	}

	public Integer getSelectedTab()
	{
		return this.selectedTab;
	}

	public void setSelectedTab(Integer index)
	{
		this.selectedTab = index;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("tab", getSelectedTab());

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Falls back to the default string until refreshTitle sets a title, and to an empty string
	 * without an activity.
	 */
	public String getTitle(Activity activity)
	{
		if (title != null) {
			return title;
		} else {
			if (activity != null) {
				return activity.getResources().getString(R.string.topic_selection_title_default);
			} else {
				return "";
			}
		}
	}

}
