package com.zenvidor.hongyan.android.function.mine.view.wheelview;

/**
 * 滚轮开始和停止滚动
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
