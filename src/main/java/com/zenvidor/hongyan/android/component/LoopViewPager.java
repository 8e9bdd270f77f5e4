package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.view.CustomViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 首尾相接、可自动轮播的 ViewPager。
 * 内部在真实页面两端各加一页（最后一页的副本放在最前，第一页的副本放在最后），
 * 滑到副本上停下时无动画跳回对应的真实页；对外的页码、适配器和翻页回调都是真实页
 */
public class LoopViewPager extends CustomViewPager {

    private static final int DEFAULT_INTERVAL = 3000;

    private LoopAdapterWrapper wrapper;
    private boolean boundaryCaching = false;
    private boolean scrollable = true;
    private int interval = DEFAULT_INTERVAL;
    private boolean autoScroll = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<OnPageChangeListener, OnPageChangeListener> listenerWrappers = new HashMap<>();

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && wrapper != null && wrapper.getRealCount() > 1) {
                setCurrentItemInternal(super_getCurrentItem() + 1, true);
            }
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 停在副本页时跳回真实页
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && wrapper != null && wrapper.getRealCount() > 1) {
                    int current = super_getCurrentItem();
                    int real = wrapper.toRealPosition(current);
                    int inner = wrapper.toInnerPosition(real);
                    if (inner != current) {
                        setCurrentItemInternal(inner, false);
                    }
                }
            }
        });
    }

    private int super_getCurrentItem() {
        return super.getCurrentItem();
    }

    private void setCurrentItemInternal(int item, boolean smooth) {
        super.setCurrentItem(item, smooth);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        super.setAdapter(wrapper);
        if (wrapper != null) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return wrapper == null ? null : wrapper.getRealAdapter();
    }

    @Override
    public int getCurrentItem() {
        return wrapper == null ? super.getCurrentItem() : wrapper.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int inner = wrapper == null ? item : wrapper.toInnerPosition(item);
        super.setCurrentItem(inner, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        if (listener == null || listenerWrappers.containsKey(listener)) {
            return;
        }
        OnPageChangeListener realListener = new OnPageChangeListener() {
            private float lastOffset = -1;
            private int lastReal = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = wrapper == null ? position : wrapper.toRealPosition(position);
                if (wrapper != null && positionOffset == 0 && lastOffset == 0 && real == lastReal) {
                    return;
                }
                lastOffset = positionOffset;
                lastReal = real;
                // 从最后一页滑向首页副本时，偏移按最后一页计算
                if (wrapper != null && real == wrapper.getRealCount() - 1 && positionOffset > 0) {
                    listener.onPageScrolled(real, 0, 0);
                } else {
                    listener.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = wrapper == null ? position : wrapper.toRealPosition(position);
                if (real != lastSelected) {
                    lastSelected = real;
                    listener.onPageSelected(real);
                }
            }

            private int lastSelected = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listenerWrappers.put(listener, realListener);
        super.addOnPageChangeListener(realListener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener realListener = listenerWrappers.remove(listener);
        super.removeOnPageChangeListener(realListener != null ? realListener : listener);
    }

    /**
     * 开启后，首尾两页的副本离开屏幕时不销毁，下次直接复用
     */
    public void setBoundaryCaching(boolean caching) {
        this.boundaryCaching = caching;
        if (wrapper != null) {
            wrapper.setBoundaryCaching(caching);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * false 时不响应手指滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        // 手指按住时暂停轮播
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, interval);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    /**
     * 在真实页面两端各加一页副本的适配器
     */
    private class LoopAdapterWrapper extends PagerAdapter {

        private final PagerAdapter adapter;
        private final SparseArray<Object> cachedBoundaryItems = new SparseArray<>();
        private boolean caching = boundaryCaching;

        LoopAdapterWrapper(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    cachedBoundaryItems.clear();
                    notifyDataSetChanged();
                }
            });
        }

        PagerAdapter getRealAdapter() {
            return adapter;
        }

        void setBoundaryCaching(boolean caching) {
            this.caching = caching;
        }

        int getRealCount() {
            return adapter.getCount();
        }

        private boolean looping() {
            return getRealCount() > 1;
        }

        int toRealPosition(int inner) {
            int count = getRealCount();
            if (!looping()) {
                return inner;
            }
            int real = (inner - 1) % count;
            return real < 0 ? real + count : real;
        }

        int toInnerPosition(int real) {
            return looping() ? real + 1 : real;
        }

        private boolean isBoundary(int inner) {
            return looping() && (inner == 0 || inner == getCount() - 1);
        }

        @Override
        public int getCount() {
            return looping() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (caching && isBoundary(position)) {
                Object cached = cachedBoundaryItems.get(position);
                if (cached != null) {
                    cachedBoundaryItems.remove(position);
                    return cached;
                }
            }
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (caching && isBoundary(position)) {
                cachedBoundaryItems.put(position, object);
                return;
            }
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
