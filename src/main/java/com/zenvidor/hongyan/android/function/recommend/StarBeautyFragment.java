/*
 * Hosts a three-tab ranking screen (this week, last week, rule description) under one
 * pull-to-refresh header, with an advert image above the tabs. Tabs are built from tabInfos, so
 * initTabInfos must run before initTabs, and child fragments are later looked up by their tab
 * name. The pull gesture is gated by validate, which defers to the current tab's fragment, and a
 * refresh calls that fragment's refresh. The shared StarBeautyTracker reports completion back
 * through stopRefresh, and StarBeautyManager's load callback fills the advert image.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.component.MyFragmentTabHost;
import com.zenvidor.hongyan.android.function.common.NavigationTarget;
import com.zenvidor.hongyan.android.function.common.Validator;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.RuleDescFragment;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyTracker;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.WeekRankingFragment;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class StarBeautyFragment extends BaseFragment implements Validator {

    private MyFragmentTabHost tabHost;
    private ImageView advertImage;
    /**
     * Index of the selected tab, updated only by tab clicks. Index 2 is the rule description tab.
     */
    private int currentTab;
    private List<NavigationTarget> tabInfos;
    private LayoutInflater inflater;
    private CustomPtrFrameLayout refreshLayout;
    private boolean isVisibleFlag = true;

    @Override
    public void onInvisible() {
        super.onInvisible();
        isVisibleFlag = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        isVisibleFlag = true;
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();

        // Reselecting this screen's tab triggers an automatic refresh unless the rule description
        // tab is showing.
        if (currentTab != 2) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.tab_recorvery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_star_girl, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both listeners are set on shared singletons. The tracker listener is cleared in
        // onDestroy.
        StarBeautyTracker.getInstance().setListener(new StarBeautyTracker.OnLoadingFinishedListener() {
            @Override
            public void onFinished(boolean success) {
                stopRefresh(success);
            }
        });
        StarBeautyManager.getInstance().setListener(new StarBeautyManager.StarBeautyListener() {
            @Override
            public void onLoaded() {
                StarBeautyInfoBean info = StarBeautyManager.getInstance().getInfo();
                // The getView check skips the update once the view is gone. Only the first source
                // of the first advert group is shown, after each list on the way is checked for
                // null and emptiness.
                if (info != null && getView() != null) {
                    if (info.getAdvert() != null && info.getAdvert().size() > 0
                            && info.getAdvert().get(0).getAdvert() != null
                            && info.getAdvert().get(0).getAdvert().size() > 0) {
                        if (info.getAdvert().get(0).getAdvert().get(0).getSrc() != null) {
                            ImageLoader.display(info.getAdvert().get(0).getAdvert().get(0).getSrc(), advertImage);
                        }
                    }
                }
            }
        });
    }

    private void initView(View view) {
        refreshLayout = (CustomPtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        advertImage = (ImageView) view.findViewById(R.id.iv_advert);
        refreshLayout.setRefreshEnabled(true);
        initPtr();
        initTabInfos();
        initTabs(view);
    }

    private void initPtr() {
        // The pull is allowed only when validate says the current tab can take it. Starting a
        // refresh reloads that tab.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return validate();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCurrentTab();
            }
        });
    }

    private void stopRefresh(boolean success) {
        // Shows the result state, then completes the refresh 300 ms later so the state stays
        // visible briefly.
        refreshLayout.setRefreshStatu(success);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);
    }

    private void initTabs(View view) {
        inflater = LayoutInflater.from(getActivity());

        tabHost = (MyFragmentTabHost) view
                .findViewById(R.id.tabhost);
        // Tab contents go into realtabcontent through the child fragment manager, so tab fragments
        // are nested inside this one.
        tabHost.setup(getActivity(), getChildFragmentManager(),
                R.id.realtabcontent);
        // Each tab change tells every existing tab fragment whether it is now visible.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabVisibility(tabId);
            }
        });

        currentTab = 0;
        int count = tabInfos.size();
        // Each tab uses its name as the spec tag and gets its own click listener. This relies on
        // tabInfos being filled first.
        for (int i = 0; i < count; i++) {
            NavigationTarget tabInfo = tabInfos.get(i);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabInfo.getName())
                    .setIndicator(createTabIndicator(i));
            tabHost.addTab(tabSpec, tabInfo.getTargetClass(),
                    tabInfo.getExtras());
            setTabClickListener(i);
        }
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    private void initTabInfos() {
        tabInfos = new ArrayList<>();

        // The two ranking tabs share one fragment class and differ only by the if_this_week extra:
        // 1 for this week, 0 for last week.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("if_this_week", 1);
        tabInfos.add(new NavigationTarget(getResources().getString(
                R.string.girlstargthisweek), WeekRankingFragment.class, bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putInt("if_this_week", 0);
        tabInfos.add(new NavigationTarget(getResources().getString(
                R.string.girlstarglastweek), WeekRankingFragment.class, bundle2));
        tabInfos.add(new NavigationTarget(getResources().getString(
                R.string.ruledesc), RuleDescFragment.class));
    }

    private void updateTabVisibility(String selectedTabId) {
        for (int i = 0; i < tabInfos.size(); i++) {
            NavigationTarget pair = tabInfos.get(i);
            // Fragments not yet created are skipped. The selected one gets onVisible, and all
            // others get onInvisible.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(
                    pair.getName());
            if (fragment != null) {
                if (pair.getName().equals(selectedTabId)) {
                    ((BaseFragment) fragment).onVisible();
                } else {
                    ((BaseFragment) fragment).onInvisible();
                }
            }
        }
    }

    private View createTabIndicator(final int i) {
        View indicator = inflater.inflate(R.layout.tab_item_weekranking, null);

        TextView title = (TextView) indicator.findViewById(R.id.textview);
        title.setText(tabInfos.get(i).getName());
        return indicator;
    }

    private void setTabClickListener(final int p) {
        tabHost.getTabWidget().getChildAt(p)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the tab that is already current forwards onTabReselected to
                        // its fragment. A click on another tab just records the new index.
                        tabHost.setCurrentTab(p);
                        if (p == currentTab) {
                            Fragment fragment = getChildFragmentManager()
                                    .findFragmentByTag(tabInfos.get(p).getName());
                            if (fragment instanceof BaseFragment) {
                                ((BaseFragment) fragment).onTabReselected();
                            }
                        } else {
                            currentTab = p;
                        }
                    }
                });
    }

    private void refreshCurrentTab() {
        // No new refresh starts while the tracker is still loading. A current fragment that does
        // not implement Refreshable is left alone.
        if (StarBeautyTracker.getInstance().isLoading()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                tabInfos.get(currentTab).getName());
        if (fragment instanceof StarBeautyTracker.Refreshable) {
            ((StarBeautyTracker.Refreshable) fragment).refresh();
        }
    }

    @Override
    public boolean validate() {
        // Before the tabs exist the gesture is allowed. Afterwards, a current fragment that is
        // missing or not a Validator blocks the pull.
        if (tabHost == null) return true;
        // 下拉刷新的手势只交给当前展示的Tab来判断
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tabInfos.get(currentTab).getName());
        if (fragment != null && fragment instanceof Validator) {
            return ((Validator) fragment).validate();
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tracker listener so completion callbacks no longer reach this fragment's
        // refresh layout.
        StarBeautyTracker.getInstance().setListener(null);
    }
}
