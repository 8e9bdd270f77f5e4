// Stand-in for the ViewPagerIndicator widget library (com.shizhefei.view, outside library, not available here).
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A row of tabs, one of them selected, that follows a ViewPager (see IndicatorViewPager). */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    /** Told when the user taps a tab. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** The pager scrolled: positionOffset of the way from tab position to the next one. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Restyles the tabs as the selection moves. */
    void setOnTransitionListener(TabTransitionListener listener);

    interface TabTransitionListener {
        /** rate is how selected the tab at position is: 1 selected, 0 not, between while scrolling. */
        void onTransitionScroll(View tabView, int position, float rate);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Makes the tab views. */
    abstract class IndicatorAdapter {
        private final List<Runnable> observers = new ArrayList<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            for (Runnable observer : new ArrayList<>(observers)) {
                observer.run();
            }
        }

        public void registerObserver(Runnable observer) {
            observers.add(observer);
        }

        public void unregisterObserver(Runnable observer) {
            observers.remove(observer);
        }
    }
}
