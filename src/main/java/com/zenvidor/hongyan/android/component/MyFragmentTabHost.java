package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 页面内的 Tab 容器：每个 Tab 对应一个 Fragment（以 Tab 的 tag 作为 Fragment 的 tag）
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
