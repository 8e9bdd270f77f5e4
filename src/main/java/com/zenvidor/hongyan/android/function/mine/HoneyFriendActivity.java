/*
 * Shows a list of BeautyBean entries in a pull-to-refresh list that can also load more pages.
 * onCreate builds the views first and then calls loadData, because the loader's RefreshCallback is
 * built with the adapter that initViews creates. Refresh and load-more results both go through
 * showData, which hides the loading bar and chooses between the no-network view, the no-data view
 * and the list. Pull gestures and scrolling to the end reach the loader through listeners that
 * check for null, because onDestroy clears the loader and the adapter.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.mine.adapter.HoneyFriendAdapter;
import com.zenvidor.hongyan.android.function.mine.bean.BeautyBean;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class HoneyFriendActivity extends SystemBarTintActivity {

    private final String tag = getClass().getSimpleName();
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HoneyFriendAdapter adapter;
    private View noNetworkLayout;
    private View noDataLayout;
    private ProgressBar loadingBar;
    private CustomPtrFrameLayout refreshLayout;
    /**
     * Created in loadData and set to null in onDestroy, so every listener checks it before calling
     * refresh or loadMore.
     */
    private QinmiFriendListLoader loader;

    /**
     * Starts the screen with no extras, since nothing here reads the Intent.
     */
    public static void launch(Context context) { start(context); }

    public static void start(Context context) {
        Intent intent = new Intent(context, HoneyFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heroism_list);
        initViews();
        loadData();
    }

    /**
     * Shows the loading bar, wires the loader to this screen through its callback, sets up the
     * recycler's scroll observer, and then starts the first refresh.
     */
    private void loadData() {
        loadingBar.setVisibility(View.VISIBLE);
        // The callback is built with the adapter and null. Each override calls super first and
        // then updates this screen's views.
        loader = new QinmiFriendListLoader(this, new RefreshCallback<BeautyBean>(adapter, null) {

            @Override
            public void onRefreshed(List<BeautyBean> data, int total) {
                super.onRefreshed(data, total);
                // The pull header's status is changed only when the loader reports it is not
                // refreshing. showData runs either way.
                if (loader != null && !loader.isRefreshing()) {
                    setRefreshing(true);
                }
                showData(data, true);
            }

            @Override
            public void onRefreshError(String error) {
                super.onRefreshError(error);
                // On a refresh error, the header status is cleared only while the loader still
                // reports refreshing. showData(null, false) then shows the no-network view.
                if (loader != null && loader.isRefreshing()) {
                    setRefreshing(false);
                }
                showData(null, false);
            }

            @Override
            public void onLoadedMore(List<BeautyBean> moreData, int total) {
                super.onLoadedMore(moreData, total);
                // Load-more pages go through the same showData path as a refresh, so an empty page
                // also shows the no-data view.
                showData(moreData, true);
            }

            @Override
            public void onLoadMoreError(String error) {
                super.onLoadMoreError(error);
                // A failed page load keeps the rows already shown and only hides the spinner.
                loadingBar.setVisibility(View.GONE);
            }
        });
        recyclerView.initScrollObserver();
        loader.refresh();
    }

    private void initViews() {
        SimpleActionBar bar = (SimpleActionBar) findViewById(R.id.title_bar);
        bar.setTitle(R.string.title_honey_friend);
        bar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoneyFriendActivity.this.finish();
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.loading);

        noNetworkLayout = findViewById(R.id.ll_no_network_layout);

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recylerView);
        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.swipeRefreshLayout);
        adapter = new HoneyFriendAdapter();
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list grows as pages load, so the recycler is not told its size is fixed.
        recyclerView.setHasFixedSize(false);

        // The recycler calls this when the user scrolls to the end of the list. The null check
        // keeps it from running after onDestroy has cleared the loader.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loader != null) {
                    loader.loadMore();
                }
            }
        });
        noDataLayout = findViewById(R.id.layout_nodata);
        initRefresh();
    }

    private void initRefresh() {
        // A pull starts only when checkContentCanBePulledDown allows it, which means the list is
        // at its top. A started pull re-runs loader.refresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (loader != null) {
                    loader.refresh();
                }
            }
        });
    }

    /**
     * Sets the header's status flag, then always calls refreshComplete 300 ms later, so the header
     * collapses whatever flag was passed.
     */
    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshStatu(refreshing);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);
    }

    /**
     * flash == false means an error and shows the no-network view. When flash is true, an empty
     * list shows the no-data view and a non-empty one makes the recycler visible. For example, a
     * refresh that returns 0 items shows layout_nodata with the title_no_honey_friend text and
     * icon. The early return stops callbacks that arrive after onDestroy.
     */
    private void showData(List<BeautyBean> moreData, boolean flash) {
        if (adapter == null) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        // The adapter gets the list even on error, when the list is null.
        adapter.onDataChanged(moreData);
        noNetworkLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (!flash) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            if (moreData.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                TextView emptyTv = (TextView) noDataLayout.findViewById(R.id.tv_nodata_tag);
                emptyTv.setText(getString(R.string.title_no_honey_friend));
                ImageView emptyIv = (ImageView) noDataLayout.findViewById(R.id.iv_nodata_icon);
                emptyIv.setImageResource(R.drawable.icon_nodata_new);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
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
        // Releases the adapter and then clears both references, so showData and the listeners do
        // nothing for callbacks that arrive late.
        adapter.release();
        adapter = null;
        loader = null;
    }

}
