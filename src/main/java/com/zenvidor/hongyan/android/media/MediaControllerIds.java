package com.zenvidor.hongyan.android.media;

import com.zenvidor.hongyan.android.R;

/**
 * 默认的控制条资源：R.layout.media_controller 及其中的控件 id
 */
public class MediaControllerIds implements ResourceIds {

    @Override
    public int getLayoutId() {
        return R.layout.media_controller;
    }

    @Override
    public int getPlayPauseButtonId() {
        return R.id.mediacontroller_play_pause;
    }

    @Override
    public int getProgressBarId() {
        return R.id.mediacontroller_seekbar;
    }

    @Override
    public int getEndTimeViewId() {
        return R.id.mediacontroller_time_total;
    }

    @Override
    public int getCurrentTimeViewId() {
        return R.id.mediacontroller_time_current;
    }

    @Override
    public int getFileNameViewId() {
        return R.id.mediacontroller_file_name;
    }

    @Override
    public int getExtraViewId() {
        return R.id.mediacontroller_fullscreen;
    }

    @Override
    public int getPauseIconId() {
        return R.drawable.mediacontroller_pause;
    }

    @Override
    public int getPlayIconId() {
        return R.drawable.mediacontroller_play;
    }
}
