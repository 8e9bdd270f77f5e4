package com.zenvidor.hongyan.android.media;

/**
 * MediaControllerFrame 使用的布局、控件 id 和播放/暂停图标
 */
public interface ResourceIds {
    int getLayoutId();

    int getPlayPauseButtonId();

    int getProgressBarId();

    int getEndTimeViewId();

    int getCurrentTimeViewId();

    int getFileNameViewId();

    int getExtraViewId();

    int getPauseIconId();

    int getPlayIconId();
}
