/*
 * Holds a beauty's live-room, voice, video, online and svip flags as ints plus voice and video
 * prices as doubles, with plain accessors and no logic.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class ImBeautyCallStatusBean implements IBean {
    /**
     * STATUS_NO and STATUS_YES give the 0 and 1 values that the int flags below use; an unset flag
     * reads as 0, which equals STATUS_NO.
     */
    public static final int STATUS_NO = 0;
    public static final int STATUS_YES = 1;

    private int living_status; //主动房间状态,0:不在直播间 1:在直播间,需要TCP消息确定
    private int can_voice; //能否语音,1能 0不能
    private int can_video;  //能否视频,1 能 0不能
    private int beauty_status; //美女状态 1 表示在线，0 表示 未在线
    private int svip; //1 表示 svip 其他情况 非svip
    /**
     * Doubles, so a fractional price such as 1.5 is kept as is; an unset price reads as 0.0.
     */
    private double voice; //语音每分钟收费
    private double video; //视频每分钟收费

    public int getLiving_status() {
        return living_status;
    }

    public void setLiving_status(int living_status) {
        this.living_status = living_status;
    }

    public int getCan_voice() {
        return can_voice;
    }

    public void setCan_voice(int can_voice) {
        this.can_voice = can_voice;
    }

    public int getCan_video() {
        return can_video;
    }

    public void setCan_video(int can_video) {
        this.can_video = can_video;
    }

    public int getBeauty_status() {
        return beauty_status;
    }

    public void setBeauty_status(int beauty_status) {
        this.beauty_status = beauty_status;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public double getVoice() {
        return voice;
    }

    public void setVoice(double voice) {
        this.voice = voice;
    }

    public double getVideo() {
        return video;
    }

    public void setVideo(double video) {
        this.video = video;
    }
}
