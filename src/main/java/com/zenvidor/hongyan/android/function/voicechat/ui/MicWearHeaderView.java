/*
 * Avatar for a chat room mic seat, built on WearHeaderView. initViews inflates a mic-specific
 * layout and fills both the inherited fields (header, crown layout, number and image) and this
 * class's extra views: the speaking animation overlay, the mic status icon and the MVP icon. The
 * two alignment hooks are overridden to suit this layout.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.view.HeaderView;
import com.zenvidor.hongyan.android.view.WearHeaderView;

/**
 * 聊天室头像
 */
public class MicWearHeaderView extends WearHeaderView {

    /**
     * Taken from the overlay's background at play time, not at init.
     */
    private AnimationDrawable voiceAnimation;    // 用于播放动画
    private ImageView avatarVoiceAnim;      //与头像重叠的语音动画
    private ImageView micStatusIcon;     //头像下方麦克风状态图标
    private ImageView mvpIcon;           //头像下方MVP图标

    public MicWearHeaderView(Context context) {
        super(context);
    }

    public MicWearHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicWearHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the inherited fields from the mic layout, so parent code that uses them works against
     * these views.
     */
    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.wear_header_mic_view, this, true);
        headerView = (HeaderView) findViewById(R.id.header_view);
        micStatusIcon = (ImageView) findViewById(R.id.iv_microphone_status);
        crownLayout = (RelativeLayout) findViewById(R.id.rl_crown_layout);
        crownNum = (TextView) findViewById(R.id.tv_crown_num);
        crownImg = (ImageView) findViewById(R.id.crown_img);
        avatarVoiceAnim = (ImageView) findViewById(R.id.avatar_voice_anim);
        mvpIcon = (ImageView) findViewById(R.id.iv_mvp);
    }

    @Override
    public void alignHeaderBottom() {
        return;
    }

    @Override
    public void centerHeader() {
        crownLayout.setVisibility(View.GONE);
        return;
    }

    // 播放语音动画
    public void showBeautyDialog() {
        // Posted to the overlay so it runs on the UI thread after the current layout pass. The
        // overlay's background must be an AnimationDrawable or the cast fails. Each call starts it
        // again, and nothing here stops it.
        if (null != avatarVoiceAnim) {
            avatarVoiceAnim.post(new Runnable() {
                @Override
                public void run() {
                    voiceAnimation = (AnimationDrawable) avatarVoiceAnim.getBackground();
                    voiceAnimation.start();
                }
            });
        }
    }

    /**
     * 是否显示麦克风状态
     */
    public void setMicStatusVisible(boolean visibility) {
        if (visibility) {
            micStatusIcon.setVisibility(View.VISIBLE);
        } else {
            micStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示MVP
     */
    public void setMvpVisible(boolean visibility) {
        if (visibility) {
            mvpIcon.setVisibility(View.VISIBLE);
        } else {
            mvpIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the inner header view rather than this wrapper.
     */
    public View getAvatarPicView() {
        return headerView;
    }

}
