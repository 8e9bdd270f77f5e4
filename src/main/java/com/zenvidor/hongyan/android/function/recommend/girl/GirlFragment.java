/*
 * Shows a pull-to-refresh, paged list of TabGirlBean data, as a single-column list or a
 * three-column staggered grid depending on the account's style value. A RecommendGirlListRequest
 * fetches pages, and its callback hides the loading bar, hands the data to the adapter, sets the
 * adapter's load state and ends the refresh animation. Scrolling slides the externally supplied
 * top, bottom and network-tip views up by at most the title-bar height, while updateHeaderLayout
 * sizes the list header and refresh header to sit beneath those bars. The visible flag, driven by
 * onPageShow and onPageHide, gates header updates, adapter activity and the poller, and a tips
 * bubble is shown once per user id and remembered in preferences.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.BeautyPropertyPoller;
import com.zenvidor.hongyan.android.function.recommend.RecommendFragment;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlGridAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlListView;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.TabGirlAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.RecommendGirlListRequest;
import com.zenvidor.hongyan.android.audio.AudioPlayer;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.LifecycleResultCallback;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.CustomViewPager;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.RecyclerViewHeader;
import com.zenvidor.hongyan.android.view.listener.OnUpDownScrollListener;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class GirlFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the hierarchy is built only once; onDetach clears it so
     * the next attach inflates afresh.
     */
    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private GirlListView adapter;
    private CustomPtrFrameLayout refreshLayout;
    private ProgressBar loadingBar;
    private LinearLayout networkTip;
    private RecommendGirlListRequest presenter;
    /**
     * While false, header relayouts are postponed by setting pendingRefresh, and onPageShow runs
     * them later.
     */
    private boolean visible = true;
    private boolean pendingRefresh = false;

    /**
     * Supplied by the parent screen; onScroll and refresh move it through its translationY.
     */
    private View topView;
    private View bottomView;
    private int titleBarHeight;
    private int notNetworkTipHeight;
    private int msgBroadcastHeight;

    private RecyclerViewHeader header;
    private TabGirlBean girlBean;
    private int itemSpacing = 0;
    /**
     * -1 means no successful load yet, so onPageShow never auto-refreshes before the first result
     * arrives.
     */
    private long lastLoadTime = -1L;
    /**
     * Last offset applied to the top bars, kept between -titleBarHeight and 0 (0 when there is no
     * topView), and reused by updateLayout to place the tips.
     */
    private float translationY = 0.0F;

    /**
     * Every use goes through setListenerEnabled or notifyStop, which do nothing while this is
     * null.
     */
    private BeautyPropertyPoller listener;
    private View tipsView;
    /**
     * Read from preferences in onAttach and set again in showYouxuanTips, so the bubble appears at
     * most once per user id.
     */
    private boolean hasShownTips = false;

    public RecommendFragment.TipsCallback recommendCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * The bottomView is dereferenced at once, and when it is visible updateHeaderLayout touches
     * networkTip, refreshLayout and header, so those views must already exist from onCreateView.
     */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        if (this.bottomView.getVisibility() == View.VISIBLE) {
            updateHeaderLayout();
        }
    }

    public void setRecommendCallback(RecommendFragment.TipsCallback recommendCallback) {
        this.recommendCallback = recommendCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A 10dp gap converted to pixels, used by TopSpacingDecoration.
        itemSpacing = DensityUtils.dpToPx(10.0F);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_girl_content, null);
            refreshLayout = (CustomPtrFrameLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            refreshLayout.disableWhenHorizontalMove(true);
            initRefreshLayout();
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerView);
            RecyclerView.LayoutManager manager;
            // A style value of 1 picks a vertical list with TabGirlAdapter and top spacing between
            // items; any other value picks a three-column staggered grid with GirlGridAdapter.
            if (AccountManager.getInstance().getStyle() == 1) {
                manager = new LinearLayoutManager(getActivity());
                adapter = new TabGirlAdapter();
                recyclerView.addItemDecoration(new TopSpacingDecoration());
            } else {
                manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                adapter = new GirlGridAdapter();
            }

            recyclerView.setLayoutManager(manager);
            // The adapter is held through the GirlListView type, so it is cast to give the
            // RecyclerView a real adapter.
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            // When an item asks for the touch stream, pull-to-refresh is switched off and the
            // list's parents stop intercepting; a false value restores both.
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
        // A reused rootView can still be attached to the old container, and returning it while it
        // has a parent would throw, so it is detached first.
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
                    // Moves the top bar with the scroll and clamps it to the range -titleBarHeight
                    // to 0. Example: with titleBarHeight 120, top 0 and current y -30, a dy of 50
                    // gives -80, while a dy of -100 gives 70, which is clamped to 0.
                    ty = Math.max(topView.getY() - dy, -titleBarHeight);
                    ty = Math.min(ty, 0);
                    topView.setTranslationY(ty);
                }
                translationY = ty;
                if (networkTip != null) {
                    networkTip.setTranslationY(ty);
                }
                if (bottomView != null) {
                    bottomView.setTranslationY(ty);
                }
                // Keeps the tips under the sliding bar: with ty -80 and titleBarHeight 120, the
                // margin is 40.
                setTipsMargin((int) (ty + titleBarHeight));
            }

            @Override
            public void onScrollStart() {
                // Pauses the poller while the user scrolls; a later load, onResume or onPageShow
                // turns it back on.
                setListenerEnabled(false);
            }
        });
        // Each view creation builds a new request object and starts the first page load at once.
        initPresenter();
        return rootView;
    }

    private void initRefreshLayout() {
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content cannot scroll further up.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (presenter != null) {
                    // Stops any playing audio before the list is reloaded.
                    AudioPlayer.getInstance().stop();
                    presenter.refresh();
                }
            }
        });
    }

    /**
     * Passes the success flag to the layout, then ends the refresh animation 300 ms later. Success
     * results call it with true and failures with false.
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
        // The callback is built with this fragment, so results are handled through
        // LifecycleResultCallback.
        presenter = new RecommendGirlListRequest(new LifecycleResultCallback(this) {
            @Override
            public void handleSuccess(Object result, int page) {
                onGirlsLoaded((TabGirlBean) result, page);
            }

            public void onGirlsLoaded(TabGirlBean beans, int page) {
                // The time is recorded even if the adapter has already been released, and it feeds
                // the two-minute check in onPageShow.
                lastLoadTime = System.currentTimeMillis();
                if (adapter != null) {
                    // The loading bar stays visible only until the first result arrives, so this
                    // flag tells the initial load apart from later ones.
                    boolean firstTime = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Load state 0 needs fewer than 1000 items and more pages on the server;
                    // otherwise state 3 is set. Example: 1000 items gives 3 even when hasMore is
                    // true.
                    if (beans.getItemCount() < 1000 && presenter.hasMore()) {
                        adapter.setLoadState(0);
                    } else {
                        adapter.setLoadState(3);
                    }
                    girlBean = beans;
                    adapter.setData(beans);
                    // Only a page-0 result after the initial load ends the pull-to-refresh
                    // animation; load-more pages and the first load skip it.
                    if (!firstTime && page == 0) {
                        setRefreshing(true);
                    }
                    // An empty result hides the list entirely.
                    recyclerView.setVisibility(beans.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    header.setNumberOfChildren(adapter.getDataCount());
                    setListenerEnabled(true);
                }
            }

            @Override
            public void handleFailure(ApiError e, int page) {
                if (adapter != null) {
                    boolean firstTime = loadingBar.getVisibility() == View.VISIBLE;
                    loadingBar.setVisibility(View.INVISIBLE);
                    // Only a failure reported for page 1 changes the adapter's load state, to 2.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The key joins a fixed prefix with the current uid, so each account keeps its own flag;
        // an account with no info would throw here.
        hasShownTips = PreferenceHelper.get(activity, "preference_settings", Context.MODE_PRIVATE)
                .getBoolean("has_show_youxuan_tab_tips_" + AccountManager.getInstance().getAccountInfo().getUid(), false);
        if (AccountManager.getInstance().getStyle() == 1) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After release the adapter is set to null, so results that arrive late are dropped by the
        // null checks in the callback; clearing rootView forces a new inflate.
        adapter.release();
        adapter = null;
        rootView = null;
        notifyStop();
    }

    private void setListenerEnabled(boolean enabled) {
        if (listener != null) {
            listener.setActive(enabled);
        }
    }

    private void notifyStop() {
        if (listener != null) {
            listener.stop();
        }
    }

    /**
     * Marks the footer as loading (state 1) before the request goes out, and does nothing once the
     * request reports no further pages.
     */
    private void loadMore() {
        if (presenter.hasMore()) {
            adapter.setLoadState(1);
            presenter.loadMore();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Ignored while a request is running. Otherwise it restores the bars, scrolls to the top,
        // shows the refresh header and reloads page 0.
        if (!presenter.isLoading()) {
            if (topView != null) {
                // The network tip is reset only inside this branch, so it keeps its offset when
                // there is no topView.
                topView.setTranslationY(0);
                networkTip.setTranslationY(0);
            }
            if (bottomView != null) {
                bottomView.setTranslationY(0);
            }
            setTipsMargin(titleBarHeight);
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
            presenter.refresh();
        }
    }

    /**
     * Lays out again after the bottom bar is shown or hidden. The header part waits while the page
     * is hidden, but the network-tip and tips margins are applied at once.
     */
    public void updateLayout() {
        if (visible) {
            updateHeaderLayout();
        } else {
            pendingRefresh = true;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) networkTip.getLayoutParams();
        // When the broadcast bar is visible, the network tip sits below both bars; otherwise it
        // sits below the title bar alone.
        layoutParams.topMargin = bottomView != null && bottomView.getVisibility() == View.VISIBLE ? titleBarHeight + msgBroadcastHeight : titleBarHeight;
        networkTip.setLayoutParams(layoutParams);
        // Takes the current scroll offset into account: titleBarHeight 120 with translationY -80
        // passes 40.
        setTipsMargin((int) (titleBarHeight + translationY));
    }

    // Pushes the pull-to-refresh header and the list header below the title bar, network tip and broadcast bar.
    private void updateHeaderLayout() {
        // Example: titleBarHeight 120, tip 60 and broadcast 80, with both visible, give a header
        // height of 260, a refresh-header top margin of 260 and a matching bottom margin of -260.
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
        // The tip is shown only when there is no network, and the header is resized to make room
        // for it.
        networkTip.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        if (visible) {
            updateHeaderLayout();
        } else {
            pendingRefresh = true;
        }
        // Going offline stops the poller. Coming back online re-enables it only while the page is
        // visible.
        if (!hasNetwork) {
            notifyStop();
        } else if (visible) {
            setListenerEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            setListenerEnabled(true);
            adapter.setActive(true);
        }
        // This runs on every resume; showYouxuanTips limits itself through hasShownTips and the
        // callback.
        showYouxuanTips();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deactivates the adapter, the poller and audio whether or not the page is visible.
        adapter.setActive(false);
        notifyStop();
        AudioPlayer.getInstance().stop();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        visible = true;
        if (adapter != null) {
            adapter.setActive(true);
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            // The deferred relayout is posted so it runs after the view is back on screen;
            // getView() must be non-null here.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    updateHeaderLayout();
                }
            });
        }
        // Reload when the last load is at least two minutes old.
        if (lastLoadTime != -1L && System.currentTimeMillis() - lastLoadTime >= 120000L) {
            // refresh restarts loading, and the next successful result re-enables the poller;
            // otherwise the poller is re-enabled directly.
            refresh();
        } else {
            setListenerEnabled(true);
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        visible = false;
        if (adapter != null) {
            adapter.setActive(false);
        }
        notifyStop();
        AudioPlayer.getInstance().stop();
    }

    public void showYouxuanTips() {
        if (recommendCallback != null && recommendCallback.shouldShowTips() && !hasShownTips) {
            // The flag is set and committed before the bubble is drawn, so a crash or exit while
            // it shows still counts it as shown.
            hasShownTips = true;
            PreferenceHelper helper = PreferenceHelper.get(getActivity(), "preference_settings", Context.MODE_PRIVATE);
            helper.putBoolean("has_show_youxuan_tab_tips_" + AccountManager.getInstance().getAccountInfo().getUid(), true);
            helper.commit();
            showTips(recommendCallback.getTipsOffset());
        }
    }

    private void showTips(int offset) {
        if (tipsView == null) {
            // The stub is inflated the first time the tips are shown, and the inflated view is
            // kept in tipsView.
            ViewStub tipsStub = (ViewStub) rootView.findViewById(R.id.tips_stub);
            tipsView = tipsStub.inflate();
        }
        tipsView.setTranslationX(offset);
        setTipsMargin(titleBarHeight);
        // Bounces the tips down 6dp and back. With a one-second duration and three repeats it runs
        // four cycles, about four seconds, before removeTipsView detaches it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, "translationY", new float[]{0.0F, DensityUtils.dpToPx(6.0F), 0.0F});
        animator.setDuration(1000L);
        animator.setRepeatCount(3);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeTipsView();
            }
        });
        animator.start();
    }

    private void setTipsMargin(int marginTop) {
        if (tipsView != null) {
            // The tips view must sit in a RelativeLayout. The broadcast-bar height is added so the
            // tips also clear that bar, and nothing happens while no tips view exists.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
            int bottomMargin = bottomView != null && bottomView.getVisibility() == View.VISIBLE ? msgBroadcastHeight : 0;
            layoutParams.topMargin = marginTop + bottomMargin;
            tipsView.setLayoutParams(layoutParams);
        }
    }

    private void removeTipsView() {
        if (tipsView != null) {
            ViewGroup parent = (ViewGroup) tipsView.getParent();
            if (parent != null) {
                parent.removeView(tipsView);
            }
            // Clearing the field turns later setTipsMargin calls into no-ops.
            tipsView = null;
        }
    }

    /**
     * Adds itemSpacing above every item after position 0, or after position 1 when the current
     * bean has a banner. Example: with a banner, positions 0 and 1 get no gap and position 2
     * onward get 10dp.
     */
    private class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            boolean hasBanner = girlBean != null && girlBean.isHasBanner();
            if (parent.getChildAdapterPosition(view) > (hasBanner ? 1 : 0)) {
                outRect.top = itemSpacing;
            }
        }
    }

}
