// Stand-in for the ViewPagerIndicator widget library (com.shizhefei.view, outside library, not available here).
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/** A fragment pager adapter that knows which page's fragment is showing. */
public abstract class FragmentListPageAdapter extends FragmentPagerAdapter {
    private Fragment currentFragment;

    public FragmentListPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = object instanceof Fragment ? (Fragment) object : null;
    }

    /** The fragment of the page on screen, or null before the pager shows one. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
