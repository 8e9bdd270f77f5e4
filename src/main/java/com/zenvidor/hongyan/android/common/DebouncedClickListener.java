/*
 * Click listener that drops repeated clicks on the same View within 500 ms and passes the other
 * clicks to onViewClick.
 */
package com.zenvidor.hongyan.android.common;

import android.view.View;

/**
 * 抽象的防抖[时间]click事件包装类
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private View lastClickView; // 上次点击的View
    private long lastClickTime; // 上次点击的时间

    @Override
    public final void onClick(View v) {
        boolean result = isDoubleClick(v);
        if (!result) {
            onViewClick(v);
        }
    }

    /**
     * Only the last clicked View is remembered, so alternating between two Views never suppresses
     * a click. A suppressed click does not move lastClickTime: clicks at 1000, 1300 and 1600 ms
     * run the first and the third. A negative interval from a clock change counts as a fresh
     * click.
     */
    private boolean isDoubleClick(View v) {
        boolean result = false;
        if (lastClickView != v) {
            lastClickView = v;
            lastClickTime = System.currentTimeMillis();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long interval = currentTimeMillis - lastClickTime;
            if (interval >= 0 && interval <= 500) {
                result = true;
            } else {
                lastClickTime = currentTimeMillis;
            }
        }
        return result;
    }

    /**
     * 用来取代View#OnClickListener#onClick
     * @param v
     */
    public abstract void onViewClick(View v);
}
