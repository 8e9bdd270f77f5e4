/*
 * Shows the TuHao ranking for a day, week or month period: a three-slot podium header above a
 * RecyclerView of the remaining ranks. onViewCreated finds the views, builds the selected-tab
 * backgrounds and posts a first selectTab(tvDay). Each tab tap goes through selectTab, which
 * restyles the tabs and re-runs the shared TuHaoRankRequest with a new rank type. onSuccess splits
 * the result between the podium and the adapter list, and onError shows a toast. The request is
 * cancelled when a new tab is chosen and when the view is destroyed.
 */
package com.zenvidor.hongyan.android.function.tuhao;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class TuHaoRankFragment extends BaseFragment implements View.OnClickListener, BaseRequest.ResponseCallback<List<TuHao>> {

    private TextView tvDay, tvWeek, tvMonth;
    private ImageView ivSecond,ivSecondBadge;
    private TextView tvSecondName, tvSecondCount;
    private ImageView ivTop, ivTopBadge;
    private TextView tvTopName, tvTopCount;
    private ImageView ivThird, ivThirdBadge;
    private TextView tvThirdName, tvThirdCount;
    private FrameLayout flContainer;
    private RelativeLayout rlTopTitle;
    private LinearLayout llRoot;
    private RecyclerView recyclerRank;
    private TuHaoAdapter adapter;
    /**
     * One request object is reused for every tab, and selectTab recreates it if it is null.
     */
    private TuHaoRankRequest rankLoader;
    /**
     * Built once in onViewCreated and swapped onto the tab views by selectTab. Only the day and
     * month ones have rounded corners.
     */
    private GradientDrawable daySelectedBackground, weekSelectedBackground, monthSelectedBackground;
    private int controlRadius;//控制器圆角半径

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuhao_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDay = (TextView) view.findViewById(R.id.tv_day);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        tvMonth = (TextView) view.findViewById(R.id.tv_month);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);

        ivSecond = (ImageView) view.findViewById(R.id.iv_sec);
        ivSecondBadge = (ImageView) view.findViewById(R.id.iv_sec_badge);
        tvSecondName = (TextView) view.findViewById(R.id.tv_sec_name);
        tvSecondCount = (TextView) view.findViewById(R.id.tv_sec_count);

        ivTop = (ImageView) view.findViewById(R.id.iv_top);
        ivTopBadge = (ImageView) view.findViewById(R.id.iv_top_badge);
        tvTopName = (TextView) view.findViewById(R.id.tv_top_name);
        tvTopCount = (TextView) view.findViewById(R.id.tv_top_count);

        ivThird = (ImageView) view.findViewById(R.id.iv_third);
        ivThirdBadge = (ImageView) view.findViewById(R.id.iv_third_badge);
        tvThirdName = (TextView) view.findViewById(R.id.tv_third_name);
        tvThirdCount = (TextView) view.findViewById(R.id.tv_third_count);

        recyclerRank = (RecyclerView) view.findViewById(R.id.recycler_rank);
        adapter = new TuHaoAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerRank.setLayoutManager(manager);
        recyclerRank.setAdapter(adapter);

        flContainer = (FrameLayout)view.findViewById(R.id.fl_container);
        rlTopTitle = (RelativeLayout)view.findViewById(R.id.rl_top_title);
        llRoot = (LinearLayout)view.findViewById(R.id.ll_root);

        rankLoader = new TuHaoRankRequest(this);

        // Read as a pixel offset so it can feed setCornerRadii directly.
        controlRadius = getResources().getDimensionPixelOffset(R.dimen.tu_hao_control_radius);
        daySelectedBackground = new GradientDrawable();
        daySelectedBackground.setShape(GradientDrawable.RECTANGLE);
        daySelectedBackground.setColor(getResources().getColor(R.color.bg_tu_hao_control_selected));
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Here only the two left corners are rounded, matching the leftmost tab.
        daySelectedBackground.setCornerRadii(new float[]{controlRadius,controlRadius,0,0,0,0,controlRadius,controlRadius});

        weekSelectedBackground = new GradientDrawable();
        weekSelectedBackground.setShape(GradientDrawable.RECTANGLE);
        // The middle tab's highlight keeps square corners, so no radii are set.
        weekSelectedBackground.setColor(getResources().getColor(R.color.bg_tu_hao_control_selected));

        monthSelectedBackground = new GradientDrawable();
        monthSelectedBackground.setShape(GradientDrawable.RECTANGLE);
        // Only top-right and bottom-right are rounded, matching the rightmost tab.
        monthSelectedBackground.setCornerRadii(new float[]{0,0,controlRadius,controlRadius,controlRadius,controlRadius,0,0});
        monthSelectedBackground.setColor(getResources().getColor(R.color.bg_tu_hao_control_selected));

        // Must run after the three views it reads have been found above.
        syncContainerHeight();

        //默认选择 'day'
        recyclerRank.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the day tab is highlighted and its request started on a later
                // pass of the main thread's message queue, not inside onViewCreated.
                selectTab(tvDay);
            }
        });
    }

    /** 让容器和列表的最小高度等于根布局高度减去顶部标题高度 */
    private void syncContainerHeight(){
        flContainer.post(new Runnable() {
            @Override
            public void run() {
                // Heights are read inside the posted runnable because getHeight returns 0 before
                // layout. For a root of 1200 px and a title of 200 px, both minimum heights become
                // 1000 px.
                int topTitleHeight = rlTopTitle.getHeight();
                int rootHeight = llRoot.getHeight();
                int height = rootHeight - topTitleHeight;
                flContainer.setMinimumHeight(height);
                recyclerRank.setMinimumHeight(height);
            }
        });
    }

    /** 选择 'Tab' 更新数据
     * @param tv 选择的 'Tab'*/
    private void selectTab(TextView tv){
        // Recreates the request if the field is null, so the calls below always have an object.
        if (rankLoader == null){
            rankLoader = new TuHaoRankRequest(this);
        }
        // An in-flight request for the previous tab is cancelled before the same object is
        // reconfigured and executed again.
        if(rankLoader.isRunning())
            rankLoader.cancel();
        // Each case colors the chosen tab's text, gives the tab its own background, clears the
        // other two backgrounds, then starts the request. setRankType returns the request, so
        // execute can be chained.
        switch (tv.getId()){
            case R.id.tv_day:
                highlightTab(tv, tvWeek, tvMonth);
                tv.setBackground(daySelectedBackground);
                tvWeek.setBackground(null);
                tvMonth.setBackground(null);

                rankLoader.setRankType("day").execute();
                break;
            case R.id.tv_week:
                highlightTab(tv, tvDay, tvMonth);
                tv.setBackground(weekSelectedBackground);
                tvDay.setBackground(null);
                tvMonth.setBackground(null);

                rankLoader.setRankType("week").execute();
                break;
            case R.id.tv_month:
                highlightTab(tv, tvWeek, tvDay);
                tv.setBackground(monthSelectedBackground);
                tvWeek.setBackground(null);
                tvDay.setBackground(null);

                rankLoader.setRankType("month").execute();
                break;
        }
    }

    /**
     * @param tvSelected 选中的Tab
     * @param tvUnselecteds 未选择的Tab
     */
    private void highlightTab(TextView tvSelected, TextView ...tvUnselecteds){
        // Any number of unselected tabs may be passed, and every call in this class passes the
        // other two.
        tvSelected.setTextColor(getResources().getColor(R.color.bg_tu_hao_control_text_selected));
        for (int i = 0; i < tvUnselecteds.length; i ++){
            tvUnselecteds[i].setTextColor(getResources().getColor(R.color.bg_tu_hao_control_text_unselected));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three tab views register this listener, and any other id is ignored.
        switch (v.getId()){
            case R.id.tv_day:
            case R.id.tv_week:
            case R.id.tv_month:
                TextView tv = (TextView)v;
                selectTab(tv);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any outstanding rank request when the view is torn down.
        if(rankLoader != null)
            rankLoader.cancelRequest();
    }

    @Override
    public void onSuccess(List<TuHao> tuhaos) {
        // Entries from index 3 on are collected here for the adapter. A result of 10 entries fills
        // the podium with 3 and the list with 7, shown as ranks 4 to 10.
        List<TuHao> list = new ArrayList<>();
        for (int i = 0; i < tuhaos.size(); i++) {
            TuHao tuHao = tuhaos.get(i);
            // Stays null when the badge resource id is 0 or less. Setting null then clears any
            // badge left in that podium slot from an earlier tab.
            Drawable drawable = null;
            if (tuHao.getRole() == 0) {
                if (LevelUtils.getDefaultRoleBadgeRes(tuHao.getLevel()) > 0)
                    drawable = getResources().getDrawable(LevelUtils.getDefaultRoleBadgeRes(tuHao.getLevel()));
            } else {
                if (LevelUtils.getOtherRoleBadgeRes(tuHao.getLevel()) > 0)
                    drawable = getResources().getDrawable(LevelUtils.getOtherRoleBadgeRes(tuHao.getLevel()));
            }
            // Indices 0, 1 and 2 fill the top, second and third podium slots. parseTuHaoList pads
            // results to at least three entries, so these slots get placeholders when fewer users
            // are ranked.
            switch (i) {
                case 0:
                    ImageLoader.getInstance().display(tuHao.getHeader(), ivTop);
                    tvTopCount.setText(tuHao.getGold() + "");
                    tvTopName.setText(tuHao.getNickname());
                    ivTopBadge.setImageDrawable(drawable);
                    break;
                case 1:
                    ImageLoader.getInstance().display(tuHao.getHeader(), ivSecond);
                    tvSecondCount.setText(tuHao.getGold() + "");
                    tvSecondName.setText(tuHao.getNickname());
                    ivSecondBadge.setImageDrawable(drawable);
                    break;
                case 2:
                    ImageLoader.getInstance().display(tuHao.getHeader(), ivThird);
                    tvThirdCount.setText(tuHao.getGold() + "");
                    tvThirdName.setText(tuHao.getNickname());
                    ivThirdBadge.setImageDrawable(drawable);
                    break;
                default:
                    list.add(tuhaos.get(i));
                    break;
            }
        }
        // Replaces all adapter rows in one step. With three or fewer entries, the list becomes
        // empty.
        adapter.setItems(list);
    }

    @Override
    public void onError(ApiError error) {
        // Only the first error message is shown, and the current podium and list stay as they
        // were.
        ToastUtil.showToast(error.getFirstMessage());
    }
}
