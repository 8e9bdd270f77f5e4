/*
 * Plain data holder for a verified video profile: a user id, cover and video URLs, display fields
 * and two capability flags. Each value goes in through its setter and comes back out of its getter
 * unchanged, with no checks or conversion.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 女神认证视频 实体
 * com.zenvidor.hongyan.android.function.detail.bean
 *
 */

public class BeautyAuthVideoDetailBean implements IBean {

    /**
     * Int id that stays 0 until set, because no constructor assigns any field.
     */
    private int beauty_uid;     //女神id

    private String video_cover_url; // 视频封面url

    private String video_url;   // 视频url

    /**
     * Kept as text, so nothing here computes or formats the value.
     */
    private String distance; // 距离

    private String nickname;  //昵称

    /**
     * Stored as an int rather than a boolean, and this class does not say which values mean
     * allowed, so that meaning is left to the code that sets and reads it.
     */
    private int can_voice;    //是否可以语音

    /**
     * Uses the same int convention as can_voice, and both flags default to 0.
     */
    private int can_video;   //是否可以视频

    private String header_url;  //女神头像

    private String content;  //女神介绍 内容

    /**
     * No range check is made, so the setter accepts any int, including negatives.
     */
    private int age;  //女神年龄

    public void setBeauty_uid(int beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public int getBeauty_uid() {
        return beauty_uid;
    }

    public void setCan_video(int can_video) {
        this.can_video = can_video;
    }

    public int getCan_video() {
        return can_video;
    }

    public void setCan_voice(int can_voice) {
        this.can_voice = can_voice;
    }

    public int getCan_voice() {
        return can_voice;
    }

    public void setVideo_cover_url(String video_cover_url) {
        this.video_cover_url = video_cover_url;
    }

    public String getVideo_cover_url() {
        return video_cover_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }


}
