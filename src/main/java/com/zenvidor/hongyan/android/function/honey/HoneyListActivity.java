/*
 * Shows the contribution ranking for one beauty: a header row for the beauty, then a paged list of
 * contributing users, with pull-to-refresh, load-more and no-network or no-data states. onCreate
 * reads the GirlBean extra and the screen width. initViews wires the RecyclerView, HoneyAdapter,
 * header and refresh handler, and loadData creates a HoneyListLoader whose callbacks feed
 * showData. The dataLoader field is shared by the load-more listener, the pull handler and the
 * retry button. Each loadData call replaces it with a fresh loader.
 */
package com.zenvidor.hongyan.android.function.honey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.detail.bean.HoneyUserBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 贡献榜展示用户
 */
public class HoneyListActivity extends SystemBarTintActivity {

    /**
     * Taken from girlBean in onCreate. It is the loader's target and the id opened from the header
     * click.
     */
    private String beautyUid;
    private GirlBean girlBean;
    private HoneyAdapter adapter;
    private HoneyListLoader dataLoader;
    private int pageSize = 10;
    private int page = 1;
    private boolean loading = false;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int screenWidth;
    //无网络
    private View noNetworkLayout;
    private RelativeLayout noNetworkRefreshLayout;
    private ProgressBar loadingBar;
    //无数据
    private View noDataLayout;
    private CustomPtrFrameLayout refreshLayout;


    /**
     * The GirlBean travels as a Serializable extra under "girlbean", the key onCreate reads.
     */
    public static void start(Context context, GirlBean girlBean) {
        Intent intent = new Intent(context, HoneyListActivity.class);
        intent.putExtra("girlbean", girlBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honey_list);
        girlBean = (GirlBean) getIntent().getSerializableExtra("girlbean");
        // The "girlbean" extra is required, since getBeauty_uid is called on it without a null
        // check.
        beautyUid = girlBean.getBeauty_uid();
        //获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in pixels, handed to HoneyAdapter to cap how wide each row's nickname area may
        // grow.
        screenWidth = displayMetrics.widthPixels;

        initViews();
        loadData();
    }

    private void initViews() {
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_gongxianbang);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recylerView);
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.swipeRefreshLayout);
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);
        noNetworkRefreshLayout = (RelativeLayout) findViewById(R.id.rl_no_network_refresh);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The adapter must exist before addHeader and setGirlBean, which both write into it.
        adapter = new HoneyAdapter();
        adapter.setScreenWidth(screenWidth);
        recyclerView.setAdapter(adapter);
        noNetworkRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the no-network view, shows the spinner and builds a new loader that
                // starts again from page one.
                noNetworkLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null guard matters because this listener is attached in initViews, before
                // loadData has created the loader.
                if (dataLoader != null) {
                    dataLoader.loadMore();
                }
            }
        });
        adapter.setGirlBean(girlBean);
        addHeader(recyclerView);
        noDataLayout = findViewById(R.id.layout_nodata);
        initRefresh();
    }

    /**
     * 添加一个头部，当前使用的红颜对象
     */
    private void addHeader(LoadMoreRecyclerView listView) {
        // Inflating with the list as parent but not attached lets the header's XML layout params
        // resolve against the RecyclerView. The adapter then shows the header at position 0.
        View headerView = LayoutInflater.from(HoneyListActivity.this).inflate(R.layout.layout_gongxianbang_header, listView, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GirlDetailActivity.start(HoneyListActivity.this, beautyUid);
            }
        });
        adapter.setHeaderView(headerView);
    }

    private void loadData() {
        loadingBar.setVisibility(View.VISIBLE);
        // RefreshCallback gets the adapter and null. Each override first calls its super method,
        // then adjusts refresh state and the visible layouts through showData.
        dataLoader = new HoneyListLoader(this, beautyUid, new RefreshCallback<HoneyUserBean>(adapter, null) {

            @Override
            public void onRefreshed(List<HoneyUserBean> items, int totalCount) {
                super.onRefreshed(items, totalCount);
                // Refresh success and refresh failure both call setRefreshing once the loader is
                // idle. HoneyListLoader clears its loading flag in onRawList and onError before
                // passing results on.
                if (!dataLoader.isLoading()) {
                    setRefreshing(true);
                }
                showData(items, true);
            }

            @Override
            public void onRefreshError(String errorMessage) {
                super.onRefreshError(errorMessage);
                if (!dataLoader.isLoading()) {
                    setRefreshing(false);
                }
                showData(null, false);
            }

            @Override
            public void onLoadedMore(List<HoneyUserBean> items, int totalCount) {
                super.onLoadedMore(items, totalCount);
                // Load-more results go through showData like a refresh, so adapter.onDataChanged
                // receives this callback's list.
                showData(items, true);
            }

            @Override
            public void onLoadMoreError(String errorMessage) {
                super.onLoadMoreError(errorMessage);
                // A failed page load keeps the rows already shown and only hides the spinner.
                loadingBar.setVisibility(View.GONE);
            }
        });
        // The scroll observer is set up before the first request is sent.
        recyclerView.initScrollObserver();
        dataLoader.refresh();
    }

    /**
     * 为刷新添加了监听
     */
    private void initRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-down is allowed only when PtrDefaultHandler finds that the content cannot
                // scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Same null guard as the load-more listener, for a pull that starts before any
                // loader exists.
                if (dataLoader != null) {
                    dataLoader.refresh();
                }
            }
        });
    }

    private void setRefreshing(boolean enable) {
        // The given status is applied at once, and the follow-up call is posted to run 300 ms
        // later on the layout's queue.
        refreshLayout.setRefreshStatu(enable);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);

    }

    /**
     * items is null on the error paths. onDataChanged(null) then makes HoneyAdapter report zero
     * rows, and page is reset to 1. With isRefresh true, items must be non-null, because its size
     * is read.
     */
    private void showData(List<HoneyUserBean> items, boolean isRefresh) {
        if (adapter != null) {
            loadingBar.setVisibility(View.GONE);
            adapter.onDataChanged(items);
            if (isRefresh) {
                // An empty successful result shows the no-data layout, with text chosen by the
                // current account's gender. A non-empty result makes the list visible.
                if (items.size() < 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    TextView meizhizhi_tv = (TextView) noDataLayout.findViewById(R.id.tv_nodata_tag);
                    if (AccountManager.getInstance().isMale()) {
                        meizhizhi_tv.setText(R.string.str_meilizhi_nodata_tag);
                    } else {
                        meizhizhi_tv.setText(R.string.title_beauty_meilizhi_nodata);
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
                page = 1;
            }
        }
    }


}
