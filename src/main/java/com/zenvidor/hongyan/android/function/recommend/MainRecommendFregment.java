/*
 * Hosts a two-tab pager, RecommendationFragment and NestedFindFragment, under a transparent action
 * bar with purchase and search menu items. RecommendPagerAdapter creates each tab's fragment when
 * it is first requested and keeps it in fragmentCache. instantiateItem overwrites that entry with
 * whatever FragmentPagerAdapter actually attaches, so later getItem calls return the live
 * instance. The first tab to show can come from the remote config key ma.rcmd_ta, and a
 * ChangeTabEvent from the event bus switches to the second tab.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.common.AppConfigManager;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.find.NestedFindFragment;
import com.zenvidor.hongyan.android.function.search.SearchActivity;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;

public class MainRecommendFregment extends BaseFragment {

    private View rootView;
    /**
     * Maps tab position to fragment; created once by the adapter constructor.
     */
    private SparseArray<Fragment> fragmentCache ;
    private ViewPager viewPager = null;
    private RecommendPagerAdapter pagerAdapter = null;
    private PagerSlidingTabStrip tabStrip ;

    private class RecommendPagerAdapter extends FragmentPagerAdapter implements
            PagerSlidingTabStrip.IconTabProvider {

        /**
         * The cache is allocated only if it does not exist yet, sized to the tab count (2).
         */
        public RecommendPagerAdapter(FragmentManager fm) {
            super(fm);
            if (fragmentCache == null) {
                fragmentCache = new SparseArray<>(
                        tabTitles.length);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null ;
            // indexOfKey returns a negative value when the position has no entry, so the first
            // request for a tab builds its fragment.
            if (fragmentCache.indexOfKey(position) > -1) {
                fragment = fragmentCache.get(position);
            }else {
                // Only positions 0 and 1 are ever requested, because getCount returns
                // tabTitles.length, which is 2.
                if (position == 0) {
                    fragment = new RecommendationFragment() ;
                }else if (position == 1) {
                    fragment = new NestedFindFragment() ;
                }
                fragmentCache.append(position, fragment);
            }
            return fragment ;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may reuse a fragment already in the FragmentManager, for
            // example after state restore, without calling getItem; storing it here keeps the
            // cache pointing at the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getTabIconResId(int index) {
            return -1;
        }
    }


    /**
     * Array order fixes tab positions: 0 is the recommend tab and 1 the ranking tab, matching the
     * cases in getItem.
     */
    private int[] tabTitles = new int[]{R.string.recommend, R.string.tab_ranking};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered when the view is created and unregistered in onDestroyView, so each view
        // lifecycle has one matching pair.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fregment_main_recommend, null);
            initViews();
        }
        return rootView;
    }

    public void onEventMainThread(ChangeTabEvent changeEvent) {
        // Switches only when the pager has at least two child views attached.
        if(viewPager.getChildCount() >= 2){
            viewPager.setCurrentItem(1);
        }
    }

    private void initViews() {
        SimpleActionBar simpleActionBar = (SimpleActionBar) rootView.findViewById(R.id.recomend_actionbar);
        simpleActionBar.setBackgroundColor(getResources().getColor(R.color.transparent_all_percent));
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.recommend_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.recommend_pager);
        pagerAdapter = new RecommendPagerAdapter(getChildFragmentManager()) ;
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setCanSetTabBG(false);
        tabStrip.setViewPager(viewPager);
        // Selects the initial tab given by the config, if it is in range
        AppConfigManager.getInstance().requestConfig(new AppConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(JSONObject lastConfig) {
                // Example: a config of {"ma":{"rcmd_ta":1}} selects tab 1. A value of 2 or more is
                // ignored because tabTitles.length is 2. A missing "ma" object or key leaves the
                // default tab.
                if (lastConfig != null && lastConfig.optJSONObject("ma") != null
                        && lastConfig.optJSONObject("ma").has("rcmd_ta")
                        && tabTitles.length > lastConfig.optJSONObject("ma").optInt("rcmd_ta")) {
                    viewPager.setCurrentItem(lastConfig.optJSONObject("ma").optInt("rcmd_ta"));
                }
            }

            @Override
            public void onConfigError() {

            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the cached fragment here, so onFragmentSelected reaches the
                // instance shown in the pager rather than a new one.
                if (pagerAdapter.getItem(position) instanceof BaseFragment) {
                    ((BaseFragment) pagerAdapter.getItem(position)).onFragmentSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        simpleActionBar.hideBack();
        simpleActionBar.showMenu();
        // The menu_edit item opens the purchase screen and menu_more opens search; both are
        // handled in menuClickListener.
        simpleActionBar.addMenuItem(R.drawable.ic_vip_lieliao, R.id.menu_edit);
        simpleActionBar.addMenuItem(R.drawable.ic_search_selector, R.id.menu_more);

        simpleActionBar.setOnMenuItemClickListener(menuClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentSelected() {
        // Assumes the host activity is a MainActivity; the cast fails for any other host.
        super.onFragmentSelected();
        ((MainActivity)getActivity()).checkHomeStyle();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }


    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.menu_edit:
                    // The arguments 0 and 33 are passed to PurchaseActivity unchanged.
                    PurchaseActivity.start(getActivity(), 0, 33);
                    break;
                case R.id.menu_more:
                    com.g.a.b_2.a(getActivity(),"tuijian_search");
                    SearchActivity.start(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

}
