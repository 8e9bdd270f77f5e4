/*
 * A ViewPager whose two touch handlers pass events to the base class. If the base class throws
 * IllegalArgumentException or ArrayIndexOutOfBoundsException, they absorb it and report the event
 * as unhandled. The pager also treats any nested ViewPager as scrollable, so the inner pager keeps
 * horizontal drags.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;

    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    // 嵌套的ViewPager视为可滚动，由其自行处理横向滑动
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The v != this test keeps the pager itself out of this rule. Only descendants that are
        // ViewPagers return true here; every other view goes through the base check.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
