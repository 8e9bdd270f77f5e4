/*
 * Carries one peer's chat status as int flags: chat and mute state, VIP kinds, whether voice or
 * video chat can start, live presence and blacklist state in both directions. The class has no
 * logic, so readers compare the raw ints themselves. Any int field left unset stays 0, so a
 * missing flag reads as the 0 case.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class ImBeautyStatusBean implements IBean {

    /**
     * Named 0 and 1 for comparing the flag fields, for example beauty_status or shutup, instead of
     * writing bare numbers.
     */
    public static final int STATUS_NO = 0;
    public static final int STATUS_YES = 1;

    private int beauty_status;  // 主播状态 1-聊天中，0空闲
    private int beauty_shutup;  // ● 主播状态，0正常，1禁言
    /**
     * Numeric live id kept separately from the String live_id below; nothing here links or
     * converts between the two, so each must be set on its own.
     */
    private int our_live_id;
    /**
     * Null until set, unlike the int fields, which start at 0.
     */
    private String live_id;
    private int shutup;         // ● 用户状态，0正常，1禁言
    private int privatevip;     // ● 是否为私密护花使者
    private int svip;           // ● 是否为超级VIP
    private int can_video;      // 1:可发起视频聊天
    private int can_voice;      // 1:可发起语音聊天
    private int live_status;    // 0:不在我直播中、1:在我直播中
    private int is_in_others_blacklist; // 用户是否在主播黑名单中， 1 表示在， 0 表示不在
    private int is_others_in_myblacklist; // 主播是否在用户黑名单中， 1 表示在， 0 表示不在

    public int getBeauty_shutup() {
        return beauty_shutup;
    }

    public void setBeauty_shutup(int beauty_shutup) {
        this.beauty_shutup = beauty_shutup;
    }

    public int getBeauty_status() {
        return beauty_status;
    }

    public void setBeauty_status(int beauty_status) {
        this.beauty_status = beauty_status;
    }

    public int getOur_live_id() {
        return our_live_id;
    }

    public void setOur_live_id(int our_live_id) {
        this.our_live_id = our_live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public int getShutup() {
        return shutup;
    }

    public void setShutup(int shutup) {
        this.shutup = shutup;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getCan_video() {
        return can_video;
    }

    public void setCan_video(int can_video) {
        this.can_video = can_video;
    }

    public int getCan_voice() {
        return can_voice;
    }

    public void setCan_voice(int can_voice) {
        this.can_voice = can_voice;
    }

    /**
     * Returned as is; a value other than 0 or 1 is neither rejected nor mapped.
     */
    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getIs_in_others_blacklist() {
        return is_in_others_blacklist;
    }

    public void setIs_in_others_blacklist(int is_in_others_blacklist) {
        this.is_in_others_blacklist = is_in_others_blacklist;
    }

    public int getIs_others_in_myblacklist() {
        return is_others_in_myblacklist;
    }

    public void setIs_others_in_myblacklist(int is_others_in_myblacklist) {
        this.is_others_in_myblacklist = is_others_in_myblacklist;
    }
}
