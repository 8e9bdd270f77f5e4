/*
 * Shows a paged, pull-to-refresh list loaded by BeautyListLoader into BeautyListAdapter, with no
 * uid, header or event handling. setupViews wires the views and the refresh handler. loadHeroism
 * then builds the loader and starts the first refresh. Every loader callback ends in showList,
 * which chooses between the list, an empty view with str_haoqizhi_nodata_tag and the no-network
 * view.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.mine.adapter.BeautyListAdapter;
import com.zenvidor.hongyan.android.function.mine.bean.BeautyBean;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class HeroismActivity extends SystemBarTintActivity {

    private final String className = getClass().getSimpleName();

    private LoadMoreRecyclerView recyclerView;
    private BeautyListAdapter adapter; // 显示男神列表数据
    private LinearLayoutManager layoutManager;/** 线性布局 */
    private CustomPtrFrameLayout refreshLayout;
    private BeautyListLoader heroismLoader;
    private View noDataLayout; /** 无数据时显示的界面 */
    private View noNetworkLayout; /** 无网络时显示的界面 */
    private ProgressBar progressBar; /** 进度条 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heroism_list);
        setupViews();
        loadHeroism();
    }

    // 加载数据
    private void loadHeroism() {

        progressBar.setVisibility(View.VISIBLE);

        // The callback wraps the adapter, so setupViews must run first. Each override calls super
        // before updating the indicator and the views, and heroismLoader is null after onDestroy.
        heroismLoader = new BeautyListLoader(this, new RefreshCallback<BeautyBean>(adapter, null) {
            @Override
            public void onRefreshed(List<BeautyBean> users, int requestCnt) {
                super.onRefreshed(users, requestCnt);
                if (heroismLoader != null) {
                    setRefreshing(true);
                }
                showList(users, true);
            }

            @Override
            public void onRefreshError(String error) {
                super.onRefreshError(error);
                if (heroismLoader != null) {
                    setRefreshing(false);
                }
                showList(null, false);
            }

            @Override
            public void onLoadedMore(List<BeautyBean> users, int requestCnt) {
                super.onLoadedMore(users, requestCnt);
                showList(users, true);
            }

            @Override
            public void onLoadMoreError(String error) {
                super.onLoadMoreError(error);
                showList(null, false);
            }
        });
        // Starts watching scrolls before the first refresh so that load-more can fire as the list
        // fills.
        recyclerView.initScrollObserver();
        heroismLoader.refresh();
    }

    private void setupViews() {
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_heroism);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeroismActivity.this.finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recylerView);
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.swipeRefreshLayout);
        adapter = new BeautyListAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (heroismLoader != null) {
                    heroismLoader.loadMore();
                }
            }
        });
        noDataLayout = findViewById(R.id.layout_nodata);
        setupRefresh();
    }

    /**
     * A pull only starts when the content is at its top, and it reruns the loader's refresh.
     */
    private void setupRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (heroismLoader != null) {
                    heroismLoader.refresh();
                }
            }
        });
    }

    /**
     * Sets the success or failure state, then ends the refresh animation 300 ms later.
     */
    private void setRefreshing(boolean isSucess) {
        refreshLayout.setRefreshStatu(isSucess);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);

    }

    /**
     * The list is null on failure and must be non-null on success. A failure only shows the
     * no-network view and leaves the list and empty view as they were.
     */
    private void showList(List<BeautyBean> list, boolean isRequestSuccess) {

        if (adapter != null) {
            progressBar.setVisibility(View.GONE);
            adapter.setData(list);
            if (isRequestSuccess) {
                noNetworkLayout.setVisibility(View.GONE);
                if (list.size() <= 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    ((TextView) noDataLayout.findViewById(R.id.tv_nodata_tag))
                            .setText(getString(R.string.str_haoqizhi_nodata_tag));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the adapter makes later showList calls do nothing, and nulling the
        // loader stops load-more and pull-to-refresh.
        adapter.release();
        adapter = null;
        heroismLoader = null;
    }

}
