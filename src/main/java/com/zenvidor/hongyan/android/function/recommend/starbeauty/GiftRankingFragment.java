/*
 * Shows the ranking list for one gift of a weekly star activity. Its arguments give the gift's
 * index into the activity's gift ids and whether it covers this week or last week. Each time
 * StarBeautyManager reports new info, it picks the matching WeekAct, drops its old request, and
 * loadGifts builds and runs a WeekStarRequest for that gift. Results fill the RecyclerView, or a
 * week-specific empty message appears. It also acts as a Validator for pull-to-refresh and as a
 * StarBeautyTracker listener whose reloadData re-runs the current request.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.common.Validator;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.request.WeekStarRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActUserBean;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

public class GiftRankingFragment extends BaseFragment implements Validator, StarBeautyTracker.TrackerListener {
    private RecyclerView listView;
    private TextView emptyView;
    private GiftRankingAdapter adapter;
    private WeekStarRequest request;
    /**
     * Index into weekAct.getGift_ids(). It stays 0 when no arguments are given.
     */
    private int position;

    private StarBeautyInfoBean.WeekAct weekAct;
    //判断是否是本周礼物提醒
    private int thisWeek = 1;

    @Override
    public boolean validate() {
        // True when the list does not exist yet or cannot scroll further up, that is, when it sits
        // at its top.
        return listView == null || !PtrDefaultHandler.canChildScrollUp(listView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("intent_int_position");
            thisWeek = getArguments().getInt("if_this_week");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_giftranking, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.lv_gift);
        emptyView = (TextView) view.findViewById(R.id.tv_nodata);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLayoutManager(mLayoutManager);
        adapter = new GiftRankingAdapter(getActivity());
        listView.setAdapter(adapter);

        // The listener is added on every view creation and reads the shared info from the manager,
        // not from the callback.
        StarBeautyManager.getInstance().addListener(new StarBeautyManager.StarBeautyListener() {
            @Override
            public void onInfoChanged() {
                if (StarBeautyManager.getInstance().getInfo() != null) {
                    if (thisWeek == 1) {
                        weekAct = StarBeautyManager.getInstance().getInfo().getThis_week_star_gift();
                    } else {
                        weekAct = StarBeautyManager.getInstance().getInfo().getLast_week_star_gift();
                    }
                    // Clearing the request makes loadGifts build a new one for the new WeekAct
                    // instead of re-running the old one.
                    request = null;
                    loadGifts();
                }
            }
        });
    }

    private void loadGifts() {
        // A request is built once per WeekAct; reloadData then re-executes the same object.
        if (request == null && weekAct != null) {
            int[] giftIds = weekAct.getGift_ids();
            // A missing id array or an out-of-range position leaves request null, so nothing is
            // fetched.
            if (giftIds != null && position >= 0 && position < giftIds.length) {
                request = new WeekStarRequest(weekAct.getActivity_id(), giftIds[position], weekAct.getIf_this_week(), new BaseRequest.ResponseCallback<List<List<StarBeautyActUserBean>>>() {
                    @Override
                    public void onSuccess(List<List<StarBeautyActUserBean>> lists) {
                        StarBeautyTracker.getInstance().setRefreshing(true);
                        // A null activity means the fragment is detached, so its views are not
                        // touched.
                        if (getActivity() != null) {
                            if (lists != null && lists.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // The week flag passed to the adapter comes from the WeekAct
                                // itself, not from the fragment argument.
                                adapter.setData(lists, weekAct.getIf_this_week());
                            } else {
                                listView.setVisibility(View.GONE);
                                if (thisWeek == 1) {
                                    emptyView.setText(getString(R.string.str_starbeauty_act_nodata));
                                } else {
                                    emptyView.setText(getString(R.string.str_starbeauty_act_nodata_lastweek));
                                }

                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        StarBeautyTracker.getInstance().setRefreshing(false);
                        ToastUtil.showApiMessage(error.getFirstMessage());
                    }
                });
            }
        }
        // Runs only when idle, so repeated reloads during a fetch do not start a second one.
        // onRefreshDone is signalled right after starting, not when the response arrives.
        if (request != null && !request.isRunning()) {
            request.execute();
            StarBeautyTracker.getInstance().onRefreshDone();
        }
    }

    @Override
    public void reloadData() {
        loadGifts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
