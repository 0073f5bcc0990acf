/*
 * Base for support-library fragment pagers. Subclasses can expose each page's live fragment, and
 * tab titles are derived as strings from the page titles.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment pager adapter that can hand out the live fragment of a page and a title for its tab.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }

    /**
     * The live fragment of the page, or null when the page has not been instantiated.
     */
    public abstract Fragment getFragment(int position);

    public String getTabTitle(int position) {
        // String.valueOf turns a null page title into the text "null"; PagerAdapter's default
        // getPageTitle returns null.
        return String.valueOf(getPageTitle(position));
    }
}
