/*
 * Builds a horizontally scrolling row of tabs for a ViewPager. setViewPager clears the
 * SlidingTabStrip child and builds one clickable tab per adapter page, titled from getPageTitle. A
 * private page-change listener installed on the pager passes scroll progress to the strip and
 * scrolls this view so the current tab stays near the left edge. It then relays every callback to
 * the optional listener set through setOnPageChangeListener. Tab clicks work the other way and
 * move the pager to the clicked index. setCustomTabView and setDistributeEvenly only affect tabs
 * built by a later setViewPager call.
 */
package ly.sent.Notify.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ly.sent.Notify.R;

import unnamed.SlidingTabStrip;
import unnamed.TabColorProvider;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as
 * to the user's scroll progress.
 * <p/>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(android.support.v4.view.ViewPager)} providing it the ViewPager this layout is being used for.
 * <p/>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorProvider}.
 * <p/>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)},
 * providing the layout ID of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {


        /**
         * Layout resource for custom tabs and the TextView id inside it. A layout id of 0 makes
         * populateTabStrip fall back to createDefaultTabView.
         */
        private int mTabViewLayoutId;
        private int mTabViewTextViewId;

        /**
         * When true, each tab gets width 0 and weight 1 so the tabs share the strip width equally.
         * It starts from the tab_distribute_evenly boolean resource.
         */
        private boolean mDistributeEvenly;

        private ViewPager mViewPager;
        /**
         * Optional client listener. The pager callbacks read this field each time, so it can be
         * set before or after setViewPager.
         */
        private ViewPager.OnPageChangeListener mPageChangeListener;

        /**
         * The only child of this scroll view. It holds one tab view per page and receives the
         * indicator and divider colors passed in through the setters below.
         */
        private final SlidingTabStrip mTabStrip;

        /**
         * Both shorter constructors chain down to the three-argument one, so all setup happens
         * there.
         */
        public SlidingTabLayout(Context context) {
                this(context, null);
        }

        public SlidingTabLayout(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);

                // Disable the Scroll Bar
                setHorizontalScrollBarEnabled(false);
                // Make sure that the Tab Strips fills this View
                setFillViewport(true);

                // Converts the 24dp title offset to pixels; for example, density 2.0 gives 48px.
                // scrollToTab uses this value to keep the selected tab that far from the left
                // edge.
                mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
                // Read in the configuration for text distribution and set it in the SlidingTabStrip
                mDistributeEvenly = getResources().getBoolean(R.bool.tab_distribute_evenly);
                mTabStrip = new SlidingTabStrip(context);
                // The strip matches this view's width, and together with fill viewport a short row
                // of tabs still spans the whole width.
                addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        public void setCustomTabColorizer(TabColorProvider tabColorProvider) {
                mTabStrip.setColorProvider(tabColorProvider);
        }

        public void setSelectedIndicatorColors(int... colors) {
                mTabStrip.setSelectedIndicatorColors(colors);
        }

        public void setDividerColors(int... colors) {
                mTabStrip.setDividerColors(colors);
        }

        public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
                this.mPageChangeListener = listener;
        }

        /**
         * populateTabStrip reads these fields, so they only apply to tabs created by a later
         * setViewPager call.
         */
        public void setCustomTabView(int layoutId, int textViewId) {
                mTabViewLayoutId = layoutId;
                mTabViewTextViewId = textViewId;
        }

        /**
         * Removes the old tabs first, so calling this twice does not duplicate them, and passing
         * null leaves an empty strip. It replaces any page-change listener the pager already had,
         * which is why client listeners go through setOnPageChangeListener instead.
         */
        public void setViewPager(ViewPager viewPager) {
                mTabStrip.removeAllViews();

                this.mViewPager = viewPager;
                if (viewPager != null) {
                        viewPager.setOnPageChangeListener(new TabPageChangeListener());
                        populateTabStrip();
                }
        }

        public void setDistributeEvenly(boolean mDistributeEvenly) {
                this.mDistributeEvenly = mDistributeEvenly;
        }

        /**
         * Builds the fallback tab: centred 19sp text with an asset typeface and the
         * tab_title_color color. Its LinearLayout wrap-content params are what the cast in
         * populateTabStrip relies on when tabs are distributed evenly.
         */
        protected TextView createDefaultTabView(Context context) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                Typeface fjalla = Typeface.createFromAsset(getResources().getAssets(),"fonts/FjallaOne-Regular.ttf");

                textView.setTypeface(fjalla);
                textView.setTextColor(getResources().getColor(R.color.tab_title_color));
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Selectors

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Use selectable background drawable for Android 3.0+
                        final TypedValue typedValue = new TypedValue();
                        // Resolves the theme's selectable item background so the tab shows touch
                        // feedback. This attribute exists only from API 11, hence the version
                        // check.
                        getContext().getTheme().resolveAttribute(
                                android.R.attr.selectableItemBackground, typedValue, true);
                        textView.setBackgroundResource(typedValue.resourceId);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                }
                // Padding is given in dp and scaled by density; for example, density 3.0 gives
                // 30px top and bottom and 21px left and right.
                int paddingTopBottom = (int) (10 * getResources().getDisplayMetrics().density);
                int paddingLefRight = (int) (7 * getResources().getDisplayMetrics().density);
                textView.setPadding(paddingLefRight, paddingTopBottom, paddingLefRight, paddingTopBottom);
                return textView;
        }

        /**
         * Needs mViewPager and its adapter to be non-null. Each page gets the custom layout if one
         * is set, otherwise the default tab. The tab itself becomes the title view when it is a
         * TextView and no inner title view was found.
         */
        private void populateTabStrip() {
                final PagerAdapter adapter = mViewPager.getAdapter();
                final View.OnClickListener tabClickListener = new TabClickListener();

                for (int i = 0; i < adapter.getCount(); i++) {
                        View tabView = null;
                        TextView tabTitleView = null;

                        // Inflating against mTabStrip with attachToRoot false gives the view
                        // LinearLayout params, but the view is only added to the strip further
                        // below.
                        if (mTabViewLayoutId != 0) {
                                // If there is a custom tab view layout id set, try and inflate it
                                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                                        false);
                                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                        }

                        if (tabView == null) {
                                tabView = createDefaultTabView(getContext());
                        }

                        if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                                tabTitleView = (TextView) tabView;
                        }

                        // Setting width 0 and weight 1 on the existing params makes the strip
                        // divide its width by weight instead of by content.
                        if (mDistributeEvenly) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                                lp.width = 0;
                                lp.weight = 1;
                        }

                        tabTitleView.setText(adapter.getPageTitle(i));
                        // One listener is shared by all tabs; it finds the clicked index by
                        // searching the strip's children.
                        tabView.setOnClickListener(tabClickListener);

                        mTabStrip.addView(tabView);
                }
        }

        /**
         * Maps a clicked tab back to its page by comparing the view against each strip child by
         * identity. It then moves the pager and scrolls the row at once.
         */
        private class TabClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                                if (v == mTabStrip.getChildAt(i)) {
                                        mViewPager.setCurrentItem(i);
                                        scrollToTab(i,0);
                                        return;
                                }
                        }
                }
        }

        /**
         * When the view is attached with a page already selected, this scrolls the row to that
         * page's tab.
         */
        @Override
        protected void onAttachedToWindow() {
                super.onAttachedToWindow();

                if (mViewPager != null) {
                        scrollToTab(mViewPager.getCurrentItem(), 0);
                }
        }

        /**
         * Pixel gap kept to the left of the selected tab. It is set once in the constructor from
         * TITLE_OFFSET_DIPS.
         */
        private int mTitleOffset;

        private static final int TITLE_OFFSET_DIPS = 24;

        // accessors of unnamed.TabClickListener / unnamed.TabPageChangeListener
        public static SlidingTabStrip getTabStrip(SlidingTabLayout layout) { return layout.mTabStrip; }
        public static ViewPager getViewPager(SlidingTabLayout layout) { return layout.mViewPager; }
        public static ViewPager.OnPageChangeListener getPageChangeListener(SlidingTabLayout layout) { return layout.mPageChangeListener; }
        /**
         * Static bridge that lets code outside this class drive the same scrolling as the private
         * method.
         */
        public static void scrollToTab(SlidingTabLayout layout, int tabIndex, int positionOffset) { layout.scrollToTab(tabIndex, positionOffset); }

        /**
         * Ignores indices outside the strip. The target is the tab's left edge plus the pixel
         * offset, minus mTitleOffset except when resting exactly on tab 0, so the first tab sits
         * flush at scroll 0. For example, tab 2 at left 300px with offset 0 and a 48px title
         * offset scrolls to 252.
         */
        private void scrollToTab(int tabIndex, int positionOffset) {
                final int tabStripChildCount = mTabStrip.getChildCount();
                if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
                        return;
                }

                View selectedChild = mTabStrip.getChildAt(tabIndex);
                if (selectedChild != null) {
                        int targetScrollX = selectedChild.getLeft() + positionOffset;

                        if (tabIndex > 0 || positionOffset > 0) {
                                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                                targetScrollX -= mTitleOffset;
                        }

                        scrollTo(targetScrollX, 0);
                }
        }

        /**
         * Installed on the pager by setViewPager. It keeps the strip's indicator and this view's
         * scroll position in step with swipes, then relays each event to mPageChangeListener.
         */
        private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

                /**
                 * Last scroll state reported by the pager. onPageSelected uses it to tell a
                 * settled selection from one made during a drag or settle.
                 */
                private int mScrollState;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        int tabStripChildCount = mTabStrip.getChildCount();
                        if ((position < 0) || (position >= tabStripChildCount)) {
                                return;
                        }

                        // Passes the fractional position to the strip; for example, position 1
                        // with offset 0.5 is halfway between tabs 1 and 2.
                        mTabStrip.setScrollPosition(position, positionOffset);

                        View selectedTitle = mTabStrip.getChildAt(position);
                        // Converts the fraction into pixels across the current tab, so the row
                        // scrolls along with the swipe; for example, 0.5 of a 200px tab is 100px.
                        int extraOffset = (selectedTitle != null)
                                ? (int) (positionOffset * selectedTitle.getWidth())
                                : 0;
                        scrollToTab(position, extraOffset);

                        if (mPageChangeListener != null) {
                                mPageChangeListener.onPageScrolled(position, positionOffset,
                                        positionOffsetPixels);
                        }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                        mScrollState = state;

                        if (mPageChangeListener != null) {
                                mPageChangeListener.onPageScrollStateChanged(state);
                        }
                }

                @Override
                public void onPageSelected(int position) {
                        // Only acts while the pager is idle. During a drag or settle,
                        // onPageScrolled already positions the strip and the row.
                        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                                mTabStrip.setScrollPosition(position, 0f);
                                scrollToTab(position, 0);
                        }
                        if (mPageChangeListener != null) {
                                mPageChangeListener.onPageSelected(position);
                        }
                }

        }

}
