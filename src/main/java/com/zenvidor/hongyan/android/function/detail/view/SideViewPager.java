package com.zenvidor.hongyan.android.function.detail.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可以拦截滑动的 ViewPager: 每次滑动先问 SideViewPagerListener 是否允许,
 * 在第一页继续往前滑或在最后一页继续往后滑时通知到了边上
 */
public class SideViewPager extends ViewPager {
    /**
     * 往前一页滑 (手指向右)
     */
    public static final int DIRECTION_PREVIOUS = 1;
    /**
     * 往后一页滑 (手指向左)
     */
    public static final int DIRECTION_NEXT = 2;

    public interface SideViewPagerListener {
        void onSideStart();

        void onSideEnd();

        /**
         * @return true 阻止这次滑动
         */
        boolean onSideScroll(int direction);
    }

    private SideViewPagerListener sideListener;
    private final int touchSlop;
    private float downX;
    private boolean sideNotified;

    public SideViewPager(Context context) {
        this(context, null);
    }

    public SideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSideListener(SideViewPagerListener listener) {
        this.sideListener = listener;
    }

    /**
     * @return true 时这次滑动被拦下
     */
    private boolean isBlocked(MotionEvent ev) {
        if (sideListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                sideNotified = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) < touchSlop) {
                    return false;
                }
                int direction = dx > 0 ? DIRECTION_PREVIOUS : DIRECTION_NEXT;
                notifySide(direction);
                return sideListener.onSideScroll(direction);
            default:
                return false;
        }
    }

    private void notifySide(int direction) {
        if (sideNotified) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (direction == DIRECTION_PREVIOUS && getCurrentItem() == 0) {
            sideNotified = true;
            sideListener.onSideStart();
        } else if (direction == DIRECTION_NEXT && count > 0 && getCurrentItem() == count - 1) {
            sideNotified = true;
            sideListener.onSideEnd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBlocked(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isBlocked(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
