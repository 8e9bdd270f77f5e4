package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滚动列表、下拉刷新里的 ViewPager：手指按下时通知外层不要拦截触摸，抬起后恢复
 */
public class CustomViewPager extends ViewPager {

    /**
     * 外层是否应停止拦截触摸。使用者覆写 onDisallowIntercept 或 onDisallowInterceptTouch 之一
     */
    public static abstract class OnDisallowInterceptTouchListener {

        public void onDisallowInterceptTouch(boolean disallow) {
            onDisallowIntercept(disallow);
        }

        public void onDisallowIntercept(boolean disallowIntercept) {
        }
    }

    private OnDisallowInterceptTouchListener disallowInterceptTouchListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDisallowInterceptTouchListener(OnDisallowInterceptTouchListener listener) {
        this.disallowInterceptTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                notifyDisallow(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyDisallow(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifyDisallow(boolean disallow) {
        getParent().requestDisallowInterceptTouchEvent(disallow);
        if (disallowInterceptTouchListener != null) {
            disallowInterceptTouchListener.onDisallowInterceptTouch(disallow);
        }
    }
}
