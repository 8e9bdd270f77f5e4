/*
 * A no-op implementation of a_2, so callers can subclass it and override only the callbacks they
 * need.
 */
package com.zenvidor.hongyan.android.utils.image;

import android.graphics.Bitmap;
import android.view.View;

import com.f.a.b.a.b_2;
import com.f.a.b.f.a_2;

/**
 * 图片加载监听的空实现，防止每次写太多空的实现
 */

public class ImageLoadListener implements a_2 {

    @Override
    public void a(String arg0, View arg1) {

    }

    @Override
    public void a(String arg0, View arg1, Bitmap arg2) {

    }

    @Override
    public void a(String arg0, View arg1, b_2 arg2) {

    }

    @Override
    public void b(String arg0, View arg1) {

    }

}
