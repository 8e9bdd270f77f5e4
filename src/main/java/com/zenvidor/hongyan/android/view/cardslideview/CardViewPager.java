package com.zenvidor.hongyan.android.view.cardslideview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.function.detail.view.SideViewPager;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片式 ViewPager：两侧露出相邻卡片并缩小。
 * 在第一页继续向前拖时回调 onSideStart，在最后一页继续向后拖时回调 onSideEnd；
 * 拖动时先问 onSideScroll(direction)（1 为翻回上一张，-1 为翻到下一张），返回 true 则不翻页
 */
public class CardViewPager extends ViewPager {

    private static final float SIDE_SCALE = 0.85f;

    private SideViewPager.SideViewPagerListener sideListener;
    private float lastX;
    private boolean sideNotified = false;

    public CardViewPager(Context context) {
        this(context, null);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        int sidePadding = DensityUtils.dp2px(40);
        setPadding(sidePadding, 0, sidePadding, 0);
        setPageMargin(DensityUtils.dp2px(10));
        setOffscreenPageLimit(3);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float offset = (page.getLeft() - getScrollX() - getPaddingLeft()) / (float) Math.max(getClientWidth(), 1);
                float scale = SIDE_SCALE + (1 - SIDE_SCALE) * (1 - Math.min(Math.abs(offset), 1f));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setOnSideListener(SideViewPager.SideViewPagerListener listener) {
        this.sideListener = listener;
    }

    /**
     * 用 creator 为 data 中每一项创建卡片并显示
     */
    public <T> void setup(FragmentManager fragmentManager, CardViewCreator<T> creator, List<T> data) {
        setAdapter(new CardAdapter<>(creator, data));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            sideNotified = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                sideNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                if (dx != 0 && sideListener != null) {
                    int direction = dx > 0 ? 1 : -1;
                    notifySide(direction);
                    if (sideListener.onSideScroll(direction)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void notifySide(int direction) {
        if (sideNotified || getAdapter() == null) {
            return;
        }
        if (direction == 1 && getCurrentItem() == 0) {
            sideNotified = true;
            sideListener.onSideStart();
        } else if (direction == -1 && getCurrentItem() == getAdapter().getCount() - 1) {
            sideNotified = true;
            sideListener.onSideEnd();
        }
    }

    private class CardAdapter<T> extends PagerAdapter {

        private final CardViewCreator<T> creator;
        private final List<T> data;

        CardAdapter(CardViewCreator<T> creator, List<T> data) {
            this.creator = creator;
            this.data = data == null ? new ArrayList<T>() : data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = creator.createView(getContext(), data.get(position), position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
