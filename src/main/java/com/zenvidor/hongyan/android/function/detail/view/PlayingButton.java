package com.zenvidor.hongyan.android.function.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * "正在聊天室中" 的按钮: 播放状态下闪烁提示, 点击进入对方所在的房间
 */
public class PlayingButton extends LinearLayout {
    private boolean playing = false;

    public PlayingButton(Context context) {
        super(context);
    }

    public PlayingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        if (playing) {
            AlphaAnimation blink = new AlphaAnimation(1.0f, 0.4f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            startAnimation(blink);
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        playing = false;
    }
}
