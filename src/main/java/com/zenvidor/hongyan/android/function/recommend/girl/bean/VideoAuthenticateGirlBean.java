/*
 * Plain holder for one entry: an avatar URL, a nickname, an integer uid and a video cover URL,
 * each with its own getter and setter.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 视频认证女神bean
 */
public class VideoAuthenticateGirlBean implements IBean {

    /**
     * Reached through getHeader and setHeader, not through the field's name.
     */
    private String header_url;
    private String nickname;
    /**
     * Reached through getUid and setUid.
     */
    private int beauty_uid;
    private String video_cover_url;

    public void setHeader(String header_url) {
        this.header_url = header_url;
    }

    public String getHeader() {
        return header_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNickname() {
        return nickname;
    }

    public void setUid(int beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public int getUid() {
        return beauty_uid;
    }

    public void setVideo_cover_url(String video_cover_url) {
        this.video_cover_url = video_cover_url;
    }

    public String getVideo_cover_url() {
        return video_cover_url;
    }
}
