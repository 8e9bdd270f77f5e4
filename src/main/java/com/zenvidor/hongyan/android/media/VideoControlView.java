package com.zenvidor.hongyan.android.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 视频控制条：绑定播放器和锚点，按超时显示，查询/切换显示状态
 */
public interface VideoControlView {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void showWithTimeout(int timeout);

    boolean isShowing();

    void hide();

    void show();
}
