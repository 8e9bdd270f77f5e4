package com.zenvidor.hongyan.android.function.recommend.video.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 推荐视频, videoUrl 为空时需另外请求播放地址
 */
public class VideoBean implements IBean {
    private int p_id;
    private int beauty_id;
    private String nickname;
    private String img;
    private String videoUrl;

    public int getP_id() {
        return p_id;
    }

    public int getBeauty_id() {
        return beauty_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg() {
        return img;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
