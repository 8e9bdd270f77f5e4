/*
 * Serializable profile and room state for one host. It holds counts, body measurements, age,
 * level, charm, viewer count, start time, share data and several int flags. Each flag has a
 * boolean view that is true only when the int is exactly 1: attend, privatevip, svip,
 * self_in_blacklist, self_shutupstatus through isAbandon, and is_others_in_myblacklist. getBWH
 * joins the three measurement strings. The share helpers return null when no ShareBean is set
 * instead of dereferencing it.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.share.ShareBean;

import java.io.Serializable;

public class LiveGirlBean implements IBean, Serializable {

    private int beauty_fans_num;
    private int beauty_height;
    /**
     * Bust, waist and hip are strings, so getBWH joins them without any numeric check.
     */
    private String beauty_bust;
    private int beauty_level;
    private String beauty_uid;
    private int attend;
    private int svip;
    private String beauty_waist;
    private String header;
    private String beauty_hip;
    private int privatevip;
    private int beauty_meili;
    private String beauty_nickname;
    private int beauty_age;
    private int person_num;
    private ExtInfo u_ext;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }
    /**
     * time_diff and live_start are kept as raw longs, and this class does no formatting of them.
     */
    private long time_diff;
    private long live_start;
    private int self_in_blacklist;
    private int is_others_in_myblacklist;
    private int self_shutupstatus;// 0未禁言；1禁言

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public long getLive_start() {
        return live_start;
    }

    public void setLive_start(long live_start) {
        this.live_start = live_start;
    }

    public long getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(long time_diff) {
        this.time_diff = time_diff;
    }

    public int getAttend() {
        return attend;
    }

    public void setAttend(int attend) {
        this.attend = attend;
    }

    /**
     * Any attend value other than 1 reads as false.
     */
    public boolean isAttend() {
        return attend == 1;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    public boolean isPrivatevip() {
        return privatevip == 1;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public boolean isSvip() {
        return svip == 1;
    }

    public String getBeauty_nickname() {
        return beauty_nickname;
    }

    public void setBeauty_nickname(String beauty_nickname) {
        this.beauty_nickname = beauty_nickname;
    }

    public int getBeauty_level() {
        return beauty_level;
    }

    public void setBeauty_level(int beauty_level) {
        this.beauty_level = beauty_level;
    }

    public int getBeauty_age() {
        return beauty_age;
    }

    public void setBeauty_age(int beauty_age) {
        this.beauty_age = beauty_age;
    }

    public int getBeauty_height() {
        return beauty_height;
    }

    public void setBeauty_height(int beauty_height) {
        this.beauty_height = beauty_height;
    }

    public String getBeauty_bust() {
        return beauty_bust;
    }

    public void setBeauty_bust(String beauty_bust) {
        this.beauty_bust = beauty_bust;
    }

    public String getBeauty_waist() {
        return beauty_waist;
    }

    public void setBeauty_waist(String beauty_waist) {
        this.beauty_waist = beauty_waist;
    }

    public String getBeauty_hip() {
        return beauty_hip;
    }

    public void setBeauty_hip(String beauty_hip) {
        this.beauty_hip = beauty_hip;
    }

    /**
     * Plain concatenation with "-", e.g. "86", "60", "88" gives "86-60-88". A null part appears as
     * the text "null".
     */
    public String getBWH() {
        return beauty_bust + "-" + beauty_waist + "-" + beauty_hip;
    }

    public int getBeauty_fans_num() {
        return beauty_fans_num;
    }

    public void setBeauty_fans_num(int beauty_fans_num) {
        this.beauty_fans_num = beauty_fans_num;
    }

    /**
     * Optional. getShareThumbnailUrl and getShareUrl check it for null before reading from it.
     */
    private ShareBean share;

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    /**
     * Returns null when share is unset, otherwise the share's thumbnail URL.
     */
    public String getShareThumbnailUrl() {
        return share == null ? null : share.getThumbnailUrl();
    }

    public String getShareUrl() {
        return share == null ? null : share.getUrl();
    }

    public int getBeauty_meili() {
        return beauty_meili;
    }

    public void setBeauty_meili(int beauty_meili) {
        this.beauty_meili = beauty_meili;
    }

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public void setBeauty_uid(String beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public int getSelf_in_blacklist() {
        return self_in_blacklist;
    }

    /**
     * True only when self_in_blacklist is exactly 1.
     */
    public boolean isSelf_in_blacklist(){
        return self_in_blacklist == 1;
    }

    public void setSelf_in_blacklist(int self_in_blacklist) {
        this.self_in_blacklist = self_in_blacklist;
    }

    public int getSelf_shutupstatus() {
        return self_shutupstatus;
    }

    public void setSelf_shutupstatus(int self_shutupstatus) {
        this.self_shutupstatus = self_shutupstatus;
    }

    /**
     * Boolean view of self_shutupstatus: only 1 reads as muted, and any other value reads as
     * false.
     */
    public boolean isAbandon() {
        return self_shutupstatus == 1;
    }

    public int getIs_others_in_myblacklist() {
        return is_others_in_myblacklist;
    }

    public void setIs_others_in_myblacklist(int is_others_in_myblacklist) {
        this.is_others_in_myblacklist = is_others_in_myblacklist;
    }

    /**
     * Boolean view of is_others_in_myblacklist, true only for exactly 1. It is a separate method
     * from the int getter above despite the similar name.
     */
    public boolean Is_others_in_myblacklist(){
        return is_others_in_myblacklist == 1;
    }
}
