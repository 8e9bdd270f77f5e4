package com.zenvidor.hongyan.android.view.listener;

/**
 * 列表上下滚动的回调：开始滚动、每次滚动（dx、dy 及累计的纵向偏移）、滚动停止。按需覆写
 */
public abstract class OnUpDownScrollListener {

    public void onScrollStart() {
    }

    public void onScroll(int dx, int dy, int totalDy) {
    }

    public void onScrollFinished() {
    }
}
