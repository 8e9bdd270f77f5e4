/*
 * Shows two lists of users fetched by fixed id lists, a top list and a bottom list, each with its
 * own adapter. initViews finds the views, sets up both lists with empty adapters, then sends one
 * batch request per list. Each response, tagged by position, replaces the data of the matching
 * adapter. The two requests are independent, so either list may fill first.
 */
package com.zenvidor.hongyan.android.vest;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.List;

public class CheckStatusRecommendFragment extends BaseFragment{
    private View rootView;
    private RecyclerView topRecyclerView;
    private RecyclerView bottomRecyclerView;
    private com.zenvidor.hongyan.android.vest.BeautyTopAdapter topAdapter;
    private com.zenvidor.hongyan.android.vest.BeautyBottomAdapter bottomAdapter;
    private SimpleActionBar actionBar;

    private List<String> categories = new ArrayList<>();

    /**
     * Comma-separated ids sent unchanged to BatchUsersRequest for the top list; the bottom list
     * uses bottomIds.
     */
    private String topIds="4653787,4653797,4653800,4653802,4653806,4653810,4653812,4655924,4655925,4655927,4655932,4655943,4655945,4653815,4655950,4655914,4653821,46555331";
    private String bottomIds="4655924,4655925,4655927,4655932,4653848,4700584,4700586,4700589,4700592,4653852,4653918,4653925,4655943,4655945,4655950,4655937,4653803,4653830,4691154";
    private String extraIdsA = "1000003,1000004,1000000,1000001,1000002,1000005,1000006,1000007,1000008,1000011";
    private String extraIdsB = "1000012,1000013,1000014,1000015,1000016,1000018,1000019,1000020,1000021,1000022";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_checkstatus_recommend,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }
    private void initViews(){
        actionBar = (SimpleActionBar)rootView.findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.tab_recommend));
        actionBar.hideBackButton();
        topRecyclerView = (RecyclerView)rootView.findViewById(R.id.recylerView_top);
        bottomRecyclerView = (RecyclerView)rootView.findViewById(R.id.recylerView_bottom);
        // The adapters must exist before loadItems runs, because the response callback calls
        // setData on them.
        initTopList();
        initBottomList();
        loadItems(0,topIds);
        loadItems(1,bottomIds);
    }
    private void initBottomList() {
        LinearLayoutManager bottomLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        bottomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(bottomLayoutManager);
        bottomRecyclerView.addItemDecoration(new android.support.v7.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing between items, none before the first one.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DensityUtils.dpToPx(5f);
                }
            }
        });
        // Starts with no data; loadItems fills it once the bottom request answers.
        bottomAdapter = new com.zenvidor.hongyan.android.vest.BeautyBottomAdapter(getActivity(), null);
        bottomRecyclerView.setAdapter(bottomAdapter);
    }

    /**
     * Same layout manager setup as the bottom list, but with no spacing decoration between items.
     */
    private void initTopList() {
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(topLayoutManager);
        // Also constructed empty; the position-0 response fills it.
        topAdapter = new com.zenvidor.hongyan.android.vest.BeautyTopAdapter(getActivity(), null);
        topRecyclerView.setAdapter(topAdapter);
    }

    /**
     * position selects the target list: 0 for top, any other value for bottom. ids goes into the
     * request unchanged.
     */
    private void loadItems(final int position,String ids) {
        BaseRequest.ResponseCallback<BeautyInfoBean> callback = new BaseRequest.ResponseCallback<BeautyInfoBean>() {
            @Override
            public void onSuccess(BeautyInfoBean beautyInfoBean) {
                // A null or empty response leaves the current items in place instead of clearing
                // the list.
                if (beautyInfoBean != null && beautyInfoBean.getList().size() > 0) {
                    if (position == 0) {
                        // Child views are dropped before the new data is handed to the adapter.
                        topRecyclerView.removeAllViews();
                        topAdapter.setData(beautyInfoBean.getList());
                    } else {
                        bottomRecyclerView.removeAllViews();
                        bottomAdapter.setData(beautyInfoBean.getList());
                    }
                }
            }

            @Override
            public void onLoadError(ApiError apiError) {

            }
        };
        // A new request is built on every call with its own callback, so each list gets a separate
        // request and response.
        BatchUsersRequest batchUsersRequest = new BatchUsersRequest(callback,ids);
        batchUsersRequest.postRequest();
    }
}
