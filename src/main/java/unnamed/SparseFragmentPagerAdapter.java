package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * This class extends {@link FragmentPagerBase} and also provides an instance variable
 * keeping track of all currently instantiated page fragments.
 */
public abstract class SparseFragmentPagerAdapter extends FragmentPagerBase {

    /**
     * Maps page position to its live fragment. An entry exists only between instantiateItem and
     * destroyItem for that position.
     */
    private SparseArray<Fragment> fragments;

    /**
     * Initializes the fragment pager adapter with all needed components.
     *
     * @param fm fragment manager of the parent application.
     */
    public SparseFragmentPagerAdapter(FragmentManager fm){
        super(fm);
        fragments = new SparseArray<Fragment>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Removed before the base call so the map never holds a page that is being destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getFragment(int position){
        return fragments.get(position);
    }

}
