package com.zenvidor.hongyan.android.view.scroll;

import android.support.v7.widget.RecyclerView;

import com.zenvidor.hongyan.android.view.listener.OnUpDownScrollListener;

/**
 * 监听 RecyclerView 的滚动，转成 OnUpDownScrollListener 的开始、滚动、停止回调
 */
public class RecyclerViewScrollObserver extends RecyclerView.OnScrollListener {

    private OnUpDownScrollListener listener;
    private int totalDy = 0;
    private boolean scrolling = false;

    public RecyclerViewScrollObserver(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    public void setOnUpDownScrollListener(OnUpDownScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrolling) {
                scrolling = false;
                if (listener != null) {
                    listener.onScrollFinished();
                }
            }
        } else if (!scrolling) {
            scrolling = true;
            if (listener != null) {
                listener.onScrollStart();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        totalDy += dy;
        if (!recyclerView.canScrollVertically(-1)) {
            // 回到顶部时把累计偏移归零，避免误差累积
            totalDy = 0;
        }
        if (listener != null) {
            listener.onScroll(dx, dy, totalDy);
        }
    }
}
