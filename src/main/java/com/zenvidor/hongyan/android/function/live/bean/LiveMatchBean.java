/*
 * Plain holder for one matched live room: host id, nickname, topic in the field spelled topice,
 * stream id, cover, push URL, host level and an if_attend int. Every member is a direct getter or
 * setter. Nothing is derived or validated, so callers interpret the raw values themselves.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class LiveMatchBean implements IBean {

    private String beauty_uid; // 当前直播间的主播ID
    private String nickname; // 主播昵称
    private String topice; // 直播主题
    private String live_id; // 流ID
    private String img; // 直播封面
    private String rtmpUrl; // 主播推流地址
    private int beautylevel; // 美女的等级
    /**
     * Kept as a raw int with no boolean helper, unlike isAttend in LiveGirlBean.
     */
    private int if_attend;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setBeauty_uid(String beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public void setTopice(String topice) {
        this.topice = topice;
    }

    public String getTopice() {
        return topice;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setBeautylevel(int beautylevel) {
        this.beautylevel = beautylevel;
    }

    public int getBeautylevel() {
        return beautylevel;
    }

    public void setIf_attend(int if_attend) {
        this.if_attend = if_attend;
    }

    public int getIf_attend() {
        return if_attend;
    }
}
