/*
 * Shows a paged, pull-to-refresh list of the fans of the uid passed to start(), with the passed
 * type given to the adapter. setupViews wires the recycler view, adapter and refresh handler.
 * loadFans then builds a UserFansListLoader whose refresh and load-more callbacks all end in
 * showList. showList switches between the list, an empty view and a no-network view. A
 * MessageCounter event adds a tip-bar header when the uid is the signed-in user's own, and finish
 * posts a counter with unreadCount 2, which that handler skips.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.UserGirlBean;
import com.zenvidor.hongyan.android.function.mine.adapter.UserGirlListAdapter;
import com.zenvidor.hongyan.android.common.MessageCounter;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.RecyclerViewHeader;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class FansActivity extends SystemBarTintActivity {

    private final String className = getClass().getSimpleName();

    private LoadMoreRecyclerView recyclerView;
    private UserGirlListAdapter adapter; // 显示被喜欢用户列表数据
    private LinearLayoutManager layoutManager;/** 线性布局 */
    private CustomPtrFrameLayout refreshLayout;
    private UserFansListLoader fansLoader;
    private View noDataLayout; /** 无数据时显示的界面 */
    private View noNetworkLayout; /** 无网络时显示的界面 */
    private ProgressBar progressBar; /** 进度条 */
    private RecyclerViewHeader header;

    private int type;
    private String uid = null;

    /**
     * Passes the target user as "uid" and the list type as "type". onCreate falls back to type 1
     * when the extra is missing.
     */
    public static void start(Context context, String uid, int fansType) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("type", fansType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        uid = getIntent().getStringExtra("uid");
        type = getIntent().getIntExtra("type", 1);
        setupViews();
        loadFans();
    }

    // 加载数据
    private void loadFans() {

        progressBar.setVisibility(View.VISIBLE);

        // The callback wraps the adapter. Each override calls super first, then updates the
        // refresh indicator and the views. Once onDestroy nulls fansLoader, late results skip the
        // indicator.
        fansLoader = new UserFansListLoader(this, uid, new RefreshCallback<UserGirlBean>(adapter, null) {
            @Override
            public void onRefreshed(List<UserGirlBean> users, int requestCnt) {
                super.onRefreshed(users, requestCnt);
                if (fansLoader != null) {
                    setRefreshing(true);
                }
                // After a refresh, a tip bar added by onEventMainThread is hidden by shifting the
                // list up by the header's height. Example: a 40 px header gives a top padding of
                // -40.
                if (header.getVisibility() == View.VISIBLE && header.getChildCount() != 0) {
                    recyclerView.setPadding(0, -header.getHeight(), 0, 0);
                    header.setVisibility(View.GONE);
                }
                showList(users, true);
            }

            @Override
            public void onRefreshError(String error) {
                super.onRefreshError(error);
                if (fansLoader != null) {
                    setRefreshing(false);
                }
                showList(null, false);
            }

            @Override
            public void onLoadedMore(List<UserGirlBean> users, int requestCnt) {
                super.onLoadedMore(users, requestCnt);
                showList(users, true);
            }

            @Override
            public void onLoadMoreError(String error) {
                super.onLoadMoreError(error);
                showList(null, false);
            }
        });
        // The scroll observer is started before the first refresh so that load-more can fire once
        // the list fills.
        recyclerView.initScrollObserver();
        fansLoader.refresh();
    }

    private void setupViews() {
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_fans);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansActivity.this.finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);

        refreshLayout = (CustomPtrFrameLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recylerView);
        header = (RecyclerViewHeader) findViewById(R.id.header);
        // The adapter gets the type and the target uid before it is attached, and loadFans relies
        // on it existing when it builds the callback.
        adapter = new UserGirlListAdapter(type);
        adapter.setTargetUid(uid);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (fansLoader != null) {
                    fansLoader.loadMore();
                }
            }
        });
        noDataLayout = findViewById(R.id.layout_nodata);
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (fansLoader != null) {
                    fansLoader.refresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh only starts when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Sets the success or failure state first, then ends the refresh animation 300 ms later so the
     * state can show.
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
     * The list is null only on failure; on success it must be non-null because its size is read.
     * On failure only the no-network view is shown, and the list and empty view keep their earlier
     * visibility.
     */
    private void showList(List<UserGirlBean> list, boolean isRequestSuccess) {

        if (adapter != null) {
            progressBar.setVisibility(View.GONE);
            adapter.setData(list);
            if (isRequestSuccess) {
                noNetworkLayout.setVisibility(View.GONE);
                if (list.size() <= 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    // The empty text depends on the viewer. The signed-in user's own list gets
                    // str_fans_nodata_tag if male or title_beauty_fans_nodata otherwise, and
                    // anyone else's gets title_fans_nodata.
                    if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
                        String nodataTag;
                        if (AccountManager.getInstance().isMale()) {
                            nodataTag = getString(R.string.str_fans_nodata_tag);
                        } else {
                            nodataTag = getString(R.string.title_beauty_fans_nodata);
                        }
                        ((TextView) noDataLayout.findViewById(R.id.tv_nodata_tag)).setText(nodataTag);
                    } else {
                        ((TextView) noDataLayout.findViewById(R.id.tv_nodata_tag))
                                .setText(getString(R.string.title_fans_nodata));
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Runs only when viewing one's own fans and unreadCount is not 2. It shows the list, hides the
     * empty view and replaces the header content with a single tip bar. The padding of 0 undoes
     * the negative offset set in onRefreshed.
     */
    public void onEventMainThread(MessageCounter counter) {
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
            if (counter.unreadCount != 2) {
                recyclerView.setVisibility(View.VISIBLE);
                header.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_common_tip_bar, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.tv_tip_bar)).setText(R.string.str_newfans_tips);
                header.removeAllViews();
                header.addView(view);
                header.attachTo(recyclerView, true);
                header.setVisibility(View.VISIBLE);
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after closing with unreadCount 2, the value onEventMainThread skips, so this
        // screen never adds a tip bar for its own exit event.
        MessageCounter messageCounter = new MessageCounter();
        messageCounter.unreadCount = 2;
        sfApplication.postEvent(messageCounter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and nulls the fields, so callbacks arriving later skip showList
        // through its adapter check and skip the refresh indicator.
        adapter.release();
        adapter = null;
        fansLoader = null;
    }

}
