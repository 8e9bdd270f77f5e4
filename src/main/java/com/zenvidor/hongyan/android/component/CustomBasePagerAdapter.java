/*
 * Base pager adapter that recycles page views. destroyItem detaches a page and pools it behind a
 * soft reference, and instantiateItem hands the oldest pooled view to the subclass's getView for
 * reuse. Since isViewFromObject compares identity, the view getView returns is also the page key.
 * The garbage collector may clear pooled views, in which case getView receives null and must build
 * a new one.
 */
package com.zenvidor.hongyan.android.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter 基类
 */
public abstract class CustomBasePagerAdapter extends PagerAdapter {
    private List<SoftReference<View>> recycledViews;
    protected boolean loaded = false;

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        SoftReference<View> recycledView = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            recycledView = recycledViews.remove(0);
        }
        // If getView returns null nothing is added and null becomes this page's key.
        View view = getView(position, recycledView != null ? recycledView.get() : null, container);
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Keys that are not views, including null, are ignored and never pooled.
        if (object == null || !(object instanceof View)) {
            return;
        }
        View view = (View) object;
        container.removeView(view);
        if (recycledViews == null) {
            recycledViews = new ArrayList<>();
        }
        recycledViews.add(new SoftReference<>(view));
    }

    /**
     * 创建或使用复用创建View
     *
     * @param position 所在位置
     * @param view     复用类型的View
     * @param parent   父View
     * @return view
     */
    public abstract View getView(int position, View view, ViewGroup parent);

    public void release() { clearRecycled(); }

    public void clearRecycled() {
        if (recycledViews != null && !recycledViews.isEmpty()) {
            recycledViews.clear();
        }
    }
}
