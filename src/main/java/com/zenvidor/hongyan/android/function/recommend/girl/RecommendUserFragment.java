/*
 * Shows recommended users in a two-column staggered grid, with pull-to-refresh and paging through
 * RecommendUserListRequest. Request callbacks carry a result index: index 0 results drive the
 * refresh indicator, and index 1 failures set load state 2. The host supplies a header view and a
 * broadcast bar. A spacer header at the top of the list is sized to the title bar plus whichever
 * of the network tip and broadcast bar are visible, and scrolling shifts those three bars up
 * together. onShow and onHide track visibility: layout changes made while hidden are applied on
 * the next show. A show two minutes or more after the last successful load triggers a refresh.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.RecommendAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabUserBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.RecommendUserListRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.CustomViewPager;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.RecyclerViewHeader;
import com.zenvidor.hongyan.android.view.listener.OnUpDownScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RecommendUserFragment extends BaseFragment {
    /**
     * The inflated view is kept across onCreateView calls, so the grid, adapter and loaded data
     * survive view recreation; onDetach drops it.
     */
    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private RecommendAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private CustomPtrFrameLayout refreshLayout;
    private ProgressBar loadingBar;
    private LinearLayout networkTip;
    private RecommendUserListRequest tabUserLoader;
    private View headerView;
    private View broadcastView;
    private int titleBarHeight;
    private int networkTipHeight;
    private int broadcastHeight;
    private RecyclerViewHeader header;
    private TabUserBean lastBean;
    private boolean resumed = true;
    private boolean pendingLayout = false;
    /**
     * Time of the last successful load in milliseconds, -1 until the first one; onShow compares
     * against it.
     */
    private long lastRefreshTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setHeaderView(View v){
        this.headerView = v;
    }

    public void setBroadcastView(View v){
        broadcastView = v;
        // updateLayout reads networkTip, which is set only in onCreateView, so the layout is
        // updated here only once views exist. Otherwise onCreateView takes the broadcast bar into
        // account itself.
        if(networkTip != null && broadcastView.getVisibility() == View.VISIBLE) {
            updateLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_girl_content, null);
            refreshLayout = (CustomPtrFrameLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            refreshLayout.setKeepHeaderWhenRefresh(true);
            setupRefresh();
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView);
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecommendAdapter();
            recyclerView.setAdapter(adapter);
            // While a child of the adapter asks to keep the touch, pull-to-refresh is disabled and
            // the grid's parents are told not to intercept.
            adapter.setDisallowInterceptListener(new CustomViewPager.OnDisallowInterceptTouchListener() {
                @Override
                public void onDisallowInterceptTouch(boolean disallow) {
                    refreshLayout.setEnabled(!disallow);
                    recyclerView.requestDisallowInterceptTouchEvent(disallow);
                }
            });
            recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            loadingBar = (ProgressBar)rootView.findViewById(R.id.loading);
            networkTip = (LinearLayout)rootView.findViewById(R.id.network_tip);
        }
        // A cached root view may still sit in its previous container, and a view can have only one
        // parent, so it is removed before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        networkTipHeight = getResources().getDimensionPixelSize(R.dimen.not_network_tip_height);
        broadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height);
        header = (RecyclerViewHeader) rootView.findViewById(R.id.header);
        updateLayout();
        recyclerView.initScrollObserver();
        recyclerView.setOnUpDownScrollListener(new OnUpDownScrollListener() {
            @Override
            public void onScroll(int dx, int dy, int totalDy) {
                // Slide the header bars up with the list, at most by the title bar height
                float transY = 0;
                if (headerView != null) {
                    // Example with a 150px title bar and the header at Y 0: dy 40 gives -40. A
                    // further dy 200 gives -240, clamped to -150. Scrolling back with dy -60 then
                    // gives -90. The tip and broadcast bar copy the same offset, which stays 0
                    // when there is no header view.
                    transY = Math.min(Math.max(headerView.getY() - dy, -titleBarHeight), 0);
                    headerView.setTranslationY(transY);
                }
                if (networkTip != null){
                    networkTip.setTranslationY(transY);
                }
                if (broadcastView != null){
                    broadcastView.setTranslationY(transY);
                }
            }

            @Override
            public void onScrollFinished() {

            }
        });
        // Each view creation builds a new request and starts a refresh with it.
        loadTabUsers();
        return rootView;
    }

    private void setupRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the content cannot scroll further up, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (tabUserLoader != null){
                    tabUserLoader.refresh();
                }
            }
        });
    }

    private void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshStatu(isRefreshing);
        // The outcome goes to the layout right away, and the indicator is completed 300ms later.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300);
    }

    private void loadTabUsers(){
        tabUserLoader = new RecommendUserListRequest(new BaseRequest.IndexedResultCallback<TabUserBean>() {
            @Override
            public void onSuccess(TabUserBean tabUserBean, int resultIndex) {
                lastRefreshTime = System.currentTimeMillis();
                // adapter is null after onDetach, so results that arrive later are dropped.
                if (adapter != null) {
                    // The loading bar is visible only until the first result arrives. The refresh
                    // indicator is therefore set only for later index 0 results, not for the
                    // initial load.
                    boolean isInitLoading = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // State 3 is set once the bean holds 1000 or more items or the loader reports
                    // no more; otherwise the state is 0.
                    if (tabUserBean.getItemCount() < 1000 && tabUserLoader.hasMore()) {
                        adapter.setLoadState(0);
                    } else {
                        adapter.setLoadState(3);
                    }
                    lastBean = tabUserBean;
                    adapter.setTabUser(tabUserBean);
                    if (!isInitLoading && resultIndex == 0) {
                        setRefreshing(true);
                    }

                    recyclerView.setVisibility(tabUserBean.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    int numberOfChildren = !tabUserBean.isHasBanner() ? 2 : 1;
                    header.setNumberOfChildren(numberOfChildren);
                }
            }

            @Override
            public void onFailure(ApiError error, int resultIndex) {
                if (adapter != null) {
                    boolean isInitLoading = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    // Only index 1 failures change the adapter's load state. A failed index 0
                    // result after the initial load just sets the indicator status to false.
                    if (resultIndex == 1) {
                        adapter.setLoadState(2);
                    }

                    if (!isInitLoading && resultIndex == 0) {
                        setRefreshing(false);
                    }
                }
            }
        });
        tabUserLoader.refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the adapter and dropping the cached root make the next onCreateView inflate and
        // load everything anew.
        if (adapter != null) {
            adapter.clearData();
        }
        adapter = null;
        rootView = null;
    }

    private void loadMore(){
        if (tabUserLoader.hasMore()){
            adapter.setLoadState(1);
            tabUserLoader.loadMore();
        }
    }

    @Override
    public void refresh(){
        super.refresh();
        // A refresh already in flight is left alone. Otherwise the bars return to their unshifted
        // position, the grid jumps to the top and the refresh state is reset before reloading.
        if(tabUserLoader.isRunning()){
            return;
        }
        if (headerView != null){
            headerView.setTranslationY(0);
            networkTip.setTranslationY(0);
        }
        if (broadcastView != null){
            broadcastView.setTranslationY(0);
        }
        recyclerView.scrollToPosition(0);
        refreshLayout.resetRefreshState();
        tabUserLoader.refresh();
    }

    public void updateNetworkTipLayout() {
        if (resumed) {
            updateLayout();
        } else {
            pendingLayout = true;
        }
        // The tip sits below the title bar, and below the broadcast bar too when that bar is
        // visible. With 150px and 100px the top margin is 250px.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams)networkTip.getLayoutParams();
        int topMargin = titleBarHeight;
        if (broadcastView != null && broadcastView.getVisibility() == View.VISIBLE) {
            topMargin = titleBarHeight + broadcastHeight;
        }
        layoutParams.topMargin = topMargin;
        networkTip.setLayoutParams(layoutParams);
    }

    /**
     * The offset is the title bar plus the tip and broadcast heights when visible. Example: title
     * 150px, tip 120px visible and broadcast hidden give 270. The pull header then gets top margin
     * 270 and bottom margin -270, and the spacer header height is 270.
     */
    private void updateLayout () {
        int networkTipHeight = 0;
        int broadcastMsgHeight = 0;
        if (networkTip.getVisibility() == View.VISIBLE) {
            networkTipHeight = this.networkTipHeight;
        }
        if (broadcastView != null && broadcastView.getVisibility() == View.VISIBLE) {
            broadcastMsgHeight = RecommendUserFragment.this.broadcastHeight;
        }
        ViewGroup.LayoutParams layoutParams = refreshLayout.getCustomPtrHeader().getLayoutParams();
        // New MarginLayoutParams are built from the header's params, so margins can be set
        // whatever type the existing params are.
        ViewGroup.MarginLayoutParams newLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        newLayoutParams.bottomMargin = -titleBarHeight - networkTipHeight - broadcastMsgHeight;
        newLayoutParams.topMargin = titleBarHeight + networkTipHeight + broadcastMsgHeight;
        refreshLayout.getCustomPtrHeader().setLayoutParams(newLayoutParams);
        layoutParams = header.getLayoutParams();
        layoutParams.height = networkTipHeight + titleBarHeight + broadcastMsgHeight;
        header.setLayoutParams(layoutParams);
        header.attachTo(recyclerView, true);
    }

    @Override
    public void setNetworkTipHidden(boolean hidden) {
        networkTip.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (resumed) {
            updateLayout();
        } else {
            pendingLayout = true;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        resumed = true;
        if (pendingLayout) {
            pendingLayout = false;
            // The deferred update is posted, so it runs on a later pass of the main thread's
            // message queue rather than inside onShow.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    RecommendUserFragment.this.updateLayout();
                }
            });
        }
        // There is no automatic refresh before the first success. After that, any show 120000 ms
        // or more after the last success refreshes.
        if (lastRefreshTime != -1) {
            if (System.currentTimeMillis() - lastRefreshTime >= 2 * 60 * 1000) {
                refresh();
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        resumed = false;
    }
}
