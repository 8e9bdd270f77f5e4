/*
 * A no-op implementation of ImageLoadingListener, so callers can subclass it and override only the callbacks they
 * need.
 */
package com.zenvidor.hongyan.android.utils.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听的空实现，防止每次写太多空的实现
 */

public class ImageLoadListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String arg0, View arg1) {

    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {

    }

}
