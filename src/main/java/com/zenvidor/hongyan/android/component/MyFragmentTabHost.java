package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 页面内的 Tab 容器：每个 Tab 对应一个 Fragment（以 Tab 的 tag 作为 Fragment 的 tag）。
 * 当前 Tab 的 Fragment 在 addTab 时即创建（父类要等挂到窗口上才创建），调用方 addTab 之后就能按 tag 找到
 */
public class MyFragmentTabHost extends FragmentTabHost {

    private Context context;
    private FragmentManager manager;
    private int containerId;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        super.addTab(tabSpec, clss, args);
        String tag = tabSpec.getTag();
        if (!isAttachedToWindow() && tag.equals(getCurrentTabTag()) && manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().add(containerId, Fragment.instantiate(context, clss.getName(), args), tag)
                    .commitNowAllowingStateLoss();
        }
    }
}
