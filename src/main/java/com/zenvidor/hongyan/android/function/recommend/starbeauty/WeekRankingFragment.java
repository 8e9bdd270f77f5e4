/*
 * Hosts the per-gift ranking pages for one week of the star activity: an indicator tab strip over
 * a ViewPager, with one GiftRankingFragment per gift. Whenever StarBeautyManager reports info, the
 * "if_this_week" argument picks this week's or last week's WeekAct. Its gift ids are resolved to
 * GiftBeans through GiftManager, and those GiftBeans set the tabs, while an activity id of 0 shows
 * the empty view. validate defers to the current child page, and reloadData fans out to the child
 * pages. The root view is cached and reused across onCreateView calls.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.common.Validator;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.shizhefei.view.indicator.FragmentListPageAdapter;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.RecyclerIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

public class WeekRankingFragment extends BaseFragment implements Validator, StarBeautyTracker.TrackerListener {

    private IndicatorViewPager indicatorHelper;
    private View rootView;
    private WeekPagerAdapter pagerAdapter;

    private LinearLayout contentLayout;
    private TextView emptyView;
    private ViewPager viewPager;

    private StarBeautyInfoBean.WeekAct weekAct;

    //判断是否是本周礼物提醒
    private int thisWeek = 1;

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected String getPageName() {
        return super.getPageName();
    }

    public WeekRankingFragment() {

    }

    @Override
    public boolean validate() {
        // True until the pager and adapter exist. False when there is no activity (id 0), no
        // WeekAct or no pages. Otherwise it takes the current child page's answer, and stays true
        // if that page is not a Validator.
        boolean result = true;
        if (viewPager != null && pagerAdapter != null) {
            if (weekAct == null || weekAct.getActivity_id() == 0 || pagerAdapter.getCount() == 0) {
                return false;
            } else {
                // The cast assumes the library's inner adapter is a FragmentListPageAdapter.
                Object obj = ((FragmentListPageAdapter) pagerAdapter.getPagerAdapter()).getCurrentFragment();
                if (obj != null && obj instanceof Validator) {
                    result = ((Validator) obj).validate();
                }
            }
        }
        return result;
    }

    @Override
    public void reloadData() {
        // These are the gift pages created through the child fragment manager. The list may hold
        // null entries, hence the null check.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof StarBeautyTracker.TrackerListener) {
                    ((StarBeautyTracker.TrackerListener) fragment).reloadData();
                }
            }
        } else {
            // With no child pages yet, the tracker is only flagged as refreshing.
            StarBeautyTracker.getInstance().setRefreshing(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here: a fragment without arguments throws NullPointerException.
        thisWeek = getArguments().getInt("if_this_week");
        // Created in onCreate, so the adapter outlives view recreation along with the child
        // fragment manager.
        pagerAdapter = new WeekPagerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused. It must be detached from any previous parent, because
        // adding a view that still has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_ranking, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        emptyView = (TextView) rootView.findViewById(R.id.tv_nodata);
        // A new listener is added on every onCreateView call.
        StarBeautyManager.getInstance().addListener(new StarBeautyManager.StarBeautyListener() {
            @Override
            public void onInfoChanged() {
                StarBeautyInfoBean info = StarBeautyManager.getInstance().getInfo();
                if (info != null) {
                    if (thisWeek == 1) {
                        weekAct = info.getThis_week_star_gift();
                    } else {
                        weekAct = info.getLast_week_star_gift();
                    }
                    // Assumes the chosen WeekAct is non-null whenever info is. Tabs are rebuilt
                    // before visibility is toggled.
                    pagerAdapter.setGiftIds(weekAct.getGift_ids());
                    // An activity id of 0 hides the tabs and pages and shows the empty text.
                    if (weekAct.getActivity_id() == 0) {
                        contentLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }

            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        Indicator indicator = (RecyclerIndicatorView) rootView.findViewById(R.id.indicator);

        // Tab text moves between size 15.6 (12 × 1.3) and 12 and between the two translucent
        // colours as pages change.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xAAFF4683, 0xAAF4ADC5).setSize(12 * 1.3f, 12));
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        indicatorHelper = new IndicatorViewPager(indicator, viewPager);
        indicatorHelper.setPageOffscreenLimit(2);
        indicatorHelper.setAdapter(pagerAdapter);
        indicatorHelper.setCurrentItem(0, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class WeekPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        int[] giftIds;
        private List<GiftBean> gifts;

        public WeekPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            // The page and tab count is the number of resolved gifts, and 0 when there are none.
            return gifts != null && gifts.size() > 0 ? gifts.size() : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(gifts.get(position).getName());
            // The width leaves room for the 1.3× larger selected text plus 8 dp of padding.
            // Example: at density 2, 40 px of text gives 52 + 16 = 68 px.
            textView.setWidth((int) (measureTextWidth(textView) * 1.3f) + DensityUtils.dpToPx(8));

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page gets its index and the week flag as arguments, which GiftRankingFragment
            // reads in onCreate to pick its gift id.
            GiftRankingFragment giftRankingFragment = new GiftRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_position", position);
            bundle.putInt("if_this_week", thisWeek);
            giftRankingFragment.setArguments(bundle);
            return giftRankingFragment;

        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        private int measureTextWidth(TextView view) {
            int width = 0;
            if (view != null) {
                Rect bound = new Rect();
                String text = view.getText().toString();
                view.getPaint().getTextBounds(text, 0, text.length(), bound);
                // Left offset plus width gives the text's right edge measured from its drawing
                // origin.
                width = bound.left + bound.width();
            }
            return width;
        }

        public void setGiftIds(int[] ids) {
            this.giftIds = ids;
            // Resolving the ids here and notifying rebuilds both tabs and pages with the new
            // count.
            gifts = GiftManager.getInstance().getGiftsByIds(ids);
            notifyDataSetChanged();
        }
    }
}
