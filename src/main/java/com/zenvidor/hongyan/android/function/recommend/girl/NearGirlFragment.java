/*
 * Shows a pull-to-refresh, paged list of nearby TabGirlBean data from a NearGirlListRequest, as a
 * vertical list with 1px dividers or a three-column staggered grid, depending on the account's LBS
 * style value. Success and failure results update the loading bar, the adapter's load state and
 * the refresh animation, and onScroll slides the supplied top bar, bottom bar and network tip up
 * by at most the title-bar height. The active flag, set by onPageShow and onPageHide, defers
 * header relayouts and toggles the adapter's activity. A timer listener on SayHelloCache redraws
 * the items when its timer finishes, and applyGirlBean pushes the last loaded bean back into the
 * adapter.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.live.view.TimerFinishListener;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.DistanceGirlAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlListView;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.NearGirlAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.NearGirlListRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.CustomViewPager;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.RecyclerViewHeader;
import com.zenvidor.hongyan.android.view.listener.OnUpDownScrollListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NearGirlFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private GirlListView adapter;
    private CustomPtrFrameLayout refreshLayout;
    private ProgressBar loadingBar;
    private LinearLayout networkTip;
    private NearGirlListRequest presenter;
    /**
     * While false, header relayouts are deferred through pendingRefresh and run in onPageShow.
     */
    private boolean active = true;
    private boolean pendingRefresh = false;

    private View topView;
    private View bottomView;
    private int titleBarHeight;
    private int notNetworkTipHeight;
    private int msgBroadcastHeight;

    private RecyclerViewHeader header;
    private TabGirlBean girlBean;
    /**
     * -1 until the first successful load, which blocks the two-minute auto-refresh in onPageShow.
     */
    private long lastLoadTime = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * The bottomView is dereferenced at once, and when it is visible updateHeaderLayout needs the
     * views built in onCreateView.
     */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        if (this.bottomView.getVisibility() == View.VISIBLE) {
            updateHeaderLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on each view creation, replacing the cache's listener. When the timer
        // finishes, the items are redrawn unless the adapter has been released.
        SayHelloCache.getInstance(getActivity()).setListener(new TimerFinishListener() {
            @Override
            public void onFinish() {
                if (adapter != null) {
                    adapter.refreshItems();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the hierarchy only on the first call; later calls reuse the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_neargirl, null);
            refreshLayout = (CustomPtrFrameLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            refreshLayout.disableWhenHorizontalMove(true);
            initRefreshLayout();
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView);
            RecyclerView.LayoutManager manager;
            // An LBS style value of 1 picks a list with NearGirlAdapter and dividers; any other
            // value picks a three-column grid with DistanceGirlAdapter.
            if (AccountManager.getInstance().getStyleLbs() == 1) {
                manager = new LinearLayoutManager(getActivity());
                adapter = new NearGirlAdapter(getActivity());
                recyclerView.addItemDecoration(new DividerDecoration());
            } else {
                manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                adapter = new DistanceGirlAdapter();
            }

            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            // When an item takes the touch stream, pull-to-refresh is disabled and parents stop
            // intercepting, until a false value restores both.
            adapter.setDisallowInterceptListener(new CustomViewPager.OnDisallowInterceptTouchListener() {
                @Override
                public void onDisallowIntercept(boolean disallowIntercept) {
                    refreshLayout.setEnabled(!disallowIntercept);
                    recyclerView.requestDisallowInterceptTouchEvent(disallowIntercept);
                }
            });
            recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
            networkTip = (LinearLayout) rootView.findViewById(R.id.network_tip);
        }
        // A reused rootView may still belong to the old container, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        notNetworkTipHeight = getResources().getDimensionPixelSize(R.dimen.not_network_tip_height);
        msgBroadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height);

        header = (RecyclerViewHeader) rootView.findViewById(R.id.header);
        updateHeaderLayout();

        recyclerView.initScrollObserver();
        recyclerView.setOnUpDownScrollListener(new OnUpDownScrollListener() {
            @Override
            public void onScroll(int dx, int dy, int verticalOffset) {
                float ty = 0;
                if (topView != null) {
                    // Clamps the bar to the range -titleBarHeight to 0. Example: with
                    // titleBarHeight 120, top 0 and y -30, a dy of 50 gives -80, and a dy of -100
                    // clamps to 0.
                    ty = Math.max(topView.getY() - dy, -titleBarHeight);
                    ty = Math.min(ty, 0);
                    topView.setTranslationY(ty);
                }
                // Unlike the top bar, these move even without a topView, taking 0 in that case.
                if (networkTip != null) {
                    networkTip.setTranslationY(ty);
                }
                if (bottomView != null) {
                    bottomView.setTranslationY(ty);
                }
            }

            @Override
            public void onScrollStart() {

            }
        });
        // Creates a new request on every view creation and starts loading page 0.
        initPresenter();
        return rootView;
    }

    private void initRefreshLayout() {
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only while the content is scrolled to its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        });
    }

    /**
     * Passes the success flag to the layout, then ends the refresh animation after 300 ms.
     */
    private void setRefreshing(boolean manually) {
        refreshLayout.setRefreshStatu(manually);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 300L);
    }

    private void initPresenter() {
        // The plain indexed callback has no lifecycle binding, so the adapter null checks are what
        // drop results arriving after onDetach.
        presenter = new NearGirlListRequest(new BaseRequest.IndexedResultCallback<TabGirlBean>() {

            @Override
            public void onSuccess(TabGirlBean result, int page) {
                lastLoadTime = System.currentTimeMillis();
                if (adapter != null) {
                    // The loading bar is visible only before the first result, which marks the
                    // initial load.
                    boolean firstTime = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // State 0 needs fewer than 1000 items and more pages on the server; anything
                    // else sets state 3, for example 1000 items with more pages.
                    if (result.getItemCount() < 1000 && presenter.hasMore()) {
                        adapter.setLoadState(0);
                    } else {
                        adapter.setLoadState(3);
                    }
                    girlBean = result;
                    adapter.setData(result);
                    // Only a page-0 reload after the initial load ends the refresh animation.
                    if (!firstTime && page == 0) {
                        setRefreshing(true);
                    }
                    recyclerView.setVisibility(result.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    // The header is given the adapter's item count.
                    header.setNumberOfChildren(adapter.getDataCount());
                }
            }

            @Override
            public void onFailure(ApiError e, int page) {
                if (adapter != null) {
                    boolean firstTime = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    // Only a failure on page 1 changes the load state, to 2; failures on other
                    // pages leave it unchanged.
                    if (page == 1) {
                        adapter.setLoadState(2);
                    }
                    if (!firstTime && page == 0) {
                        setRefreshing(false);
                    }
                }
            }
        });
        presenter.refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing and nulling the adapter makes later callbacks and timer events skip their
        // work; clearing rootView forces a fresh inflate.
        adapter.release();
        adapter = null;
        rootView = null;
    }

    private void loadMore() {
        if (presenter.hasMore()) {
            // Marks the footer as loading (state 1) before requesting the next page, and does
            // nothing once no further pages remain.
            adapter.setLoadState(1);
            presenter.loadMore();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Skipped while a request is running; otherwise it resets the bars, scrolls to the top and
        // reloads page 0 with the refresh header shown.
        if (!presenter.isLoading()) {
            if (topView != null) {
                topView.setTranslationY(0);
                networkTip.setTranslationY(0);
            }
            if (bottomView != null) {
                bottomView.setTranslationY(0);
            }
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
            presenter.refresh();
        }
    }

    /**
     * The header relayout waits while inactive, but the network tip's margin is updated at once.
     */
    public void updateLayout() {
        if (active) {
            updateHeaderLayout();
        } else {
            pendingRefresh = true;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) networkTip.getLayoutParams();
        // When the broadcast bar is visible, the tip sits below the title bar plus the broadcast
        // bar; otherwise below the title bar alone.
        layoutParams.topMargin = bottomView != null && bottomView.getVisibility() == View.VISIBLE ? titleBarHeight + msgBroadcastHeight : titleBarHeight;
        networkTip.setLayoutParams(layoutParams);
    }

    // Pushes the pull-to-refresh header and the list header below the title bar, network tip and broadcast bar.
    private void updateHeaderLayout() {
        // Example: titleBarHeight 120, a visible tip of 60 and a hidden broadcast bar give a
        // header height of 180, with refresh-header margins of 180 and -180.
        int topMargin = networkTip.getVisibility() == View.VISIBLE ? notNetworkTipHeight : 0;
        int bottomMargin = bottomView != null && bottomView.getVisibility() == View.VISIBLE ? msgBroadcastHeight : 0;
        ViewGroup.LayoutParams refreshParams = refreshLayout.getCustomPtrHeader().getLayoutParams();
        ViewGroup.MarginLayoutParams refreshMarginParams = new ViewGroup.MarginLayoutParams(refreshParams);
        refreshMarginParams.bottomMargin = -titleBarHeight - topMargin - bottomMargin;
        refreshMarginParams.topMargin = titleBarHeight + topMargin + bottomMargin;
        refreshLayout.getCustomPtrHeader().setLayoutParams(refreshMarginParams);
        ViewGroup.LayoutParams headerParams = header.getLayoutParams();
        headerParams.height = topMargin + titleBarHeight + bottomMargin;
        header.setLayoutParams(headerParams);
        header.attachTo(recyclerView, true);
    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork) {
        // The tip is visible only while offline, and the header grows by notNetworkTipHeight to
        // leave room for it.
        networkTip.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        if (active) {
            updateHeaderLayout();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is reactivated only if the page is still the one shown.
        if (active) {
            adapter.setActive(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deactivates the adapter on every stop, whether or not the page is visible.
        adapter.setActive(false);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        active = true;
        if (adapter != null) {
            adapter.setActive(true);
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            // Posted so the deferred relayout runs once the view is showing again; getView() must
            // be non-null.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    updateHeaderLayout();
                }
            });
        }
        // Reload when the last load is at least two minutes old.
        if (lastLoadTime != -1L && System.currentTimeMillis() - lastLoadTime >= 120000L) {
            refresh();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        active = false;
        if (adapter != null) {
            adapter.setActive(false);
        }
    }

    /**
     * girlBean holds the most recent successful result and stays null until one arrives.
     */
    public void applyGirlBean() {
        if (adapter != null) {
            adapter.setData(girlBean);
        }
    }

    /**
     * Reserves one pixel below each item and fills that gap with a divider spanning the list's
     * padded width.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerDecoration() {
            // The divider colour is read once, when the decoration is created.
            divider = new ColorDrawable(getResources().getColor(R.color.divider_color));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line is drawn just under each visible child's bottom margin, one pixel tall,
                // in the gap set by getItemOffsets.
                int top = child.getBottom() + lp.bottomMargin;
                int bottom = top + 1;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void onClick(View v) {}
}
