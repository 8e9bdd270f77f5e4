/*
 * A RecyclerView that asks a listener for more data when its last adapter item becomes visible,
 * using its own scroll listener added in the constructor. onScrolled detects the bottom and calls
 * the listener at once if scrolling is idle. Otherwise it sets a pending flag, which
 * onScrollStateChanged acts on and clears once the state returns to idle. The view can also hold a
 * RecyclerViewScrollObserver for up/down callbacks. That observer must be created with
 * initScrollObserver before setOnUpDownScrollListener is called.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.zenvidor.hongyan.android.view.listener.OnUpDownScrollListener;
import com.zenvidor.hongyan.android.view.scroll.RecyclerViewScrollObserver;

public class LoadMoreRecyclerView extends RecyclerView {
    private boolean pendingLoadMore = false;

    private LoadMoreRecyclerView.OnLoadMoreListener loadMoreListener;
    private OnUpDownScrollListener upDownScrollListener;
    private RecyclerViewScrollObserver scrollObserver;


    /**
     * 加载更多监听器
     *
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    // 滚动监听器
    private OnScrollListener scrollListener = new OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The deferred load fires on the first idle state after the bottom was reached, and
            // only when no layout is being computed. Otherwise the flag stays set for a later
            // state change.
            if (pendingLoadMore) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !LoadMoreRecyclerView.this.isComputingLayout()) {
                    pendingLoadMore = false;
                    if (LoadMoreRecyclerView.this.loadMoreListener != null) {
                        LoadMoreRecyclerView.this.loadMoreListener.onLoadMore();
                    }
                }

            }

        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            // Without a layout manager or an adapter there is nothing to measure.
            if (layout == null || adapter == null) {
                return;
            }

            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            if (layout instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayout = (LinearLayoutManager) layout;
                // The bottom is reached when the last visible position is the last adapter index.
                // Example: 20 items with last visible position 19 gives 19 + 1 == 20.
                if (adapter.getItemCount() > 0 && linearLayout.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    if (LoadMoreRecyclerView.this.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                            && !LoadMoreRecyclerView.this.isComputingLayout()) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    } else {
                        pendingLoadMore = true;
                    }
                }
            } else if (layout instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayout = (StaggeredGridLayoutManager) layout;
                // Each span reports its own last visible position, and the largest one decides.
                // Example: spans at 10 and 12 with 13 items gives 12 + 1 == 13. lastPos starts at
                // NO_POSITION (-1), so an empty array never matches a non-empty adapter.
                int[] positions = staggeredGridLayout.findLastVisibleItemPositions((int[]) null);
                int lastPos = RecyclerView.NO_POSITION;
                for (int position : positions) {
                    lastPos = Math.max(lastPos, position);
                }
                if (adapter.getItemCount() > 0 && (lastPos + 1 == adapter.getItemCount())) {
                    if (LoadMoreRecyclerView.this.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    } else {
                        pendingLoadMore = true;
                    }
                }
            }

        }
    };

    //构造函数
    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    /**
     * 设置加载更多监听器
     *
     * @param loadMoreListener
     *            加载更多监听器
     */
    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void initLoadMore() { initScrollObserver(); }

    /**
     * 初始化滚动观察器
     */
    public void initScrollObserver() {
        // Each call creates a new observer and re-attaches any listener already stored.
        scrollObserver = new RecyclerViewScrollObserver(this);
        if (upDownScrollListener != null) {
            scrollObserver.setOnUpDownScrollListener(upDownScrollListener);
        }
    }

    /**
     * 设置上下滚动监听器，需先调用initScrollObserver
     */
    public void setOnUpDownScrollListener(OnUpDownScrollListener upDownScrollListener) {
        // The listener is stored before the check. If this call throws, a later initScrollObserver
        // still attaches it.
        this.upDownScrollListener = upDownScrollListener;
        if (scrollObserver == null) {
            //抛出一个运行时异常
            throw new RuntimeException("Please init RecyclerViewScrollObserver first");
        }
        scrollObserver.setOnUpDownScrollListener(upDownScrollListener);
    }
}
