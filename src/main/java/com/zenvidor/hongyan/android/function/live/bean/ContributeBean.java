/*
 * Holds one contributor entry: user id, nickname, header, ext info, and a sum_worth kept as text.
 * It also holds int fields for svip, level, privatevip and haoqi, plus a qinmi_data object. The
 * svip and privatevip ints each have a boolean view that is true only for exactly 1. The class
 * also defines two string keys and a KEYS array that lists them.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;

public class ContributeBean implements IBean {

    private String uid;
    private String nickname;
    private String header;
    /**
     * Kept as a String, so any numeric ordering or arithmetic is left to callers.
     */
    private String sum_worth;
    private ExtInfo u_ext;
    private int svip;
    private int level;

    private int privatevip;
    private QinmiData qinmi_data;
    private int haoqi;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    /**
     * Any value other than 1, including 0 and 2, reads as false.
     */
    public boolean isSvip() {
        return svip == 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSum_worth() {
        return sum_worth;
    }

    public void setSum_worth(String sum_worth) {
        this.sum_worth = sum_worth;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    /**
     * Same rule as isSvip: only a privatevip of exactly 1 reads as true.
     */
    public boolean isPrivateVip() {
        return privatevip == 1;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }

    public void setQinmi_data(QinmiData qinmi_data) {
        this.qinmi_data = qinmi_data;
    }

    public int getHaoqi() {
        return haoqi;
    }

    public void setHaoqi(int haoqi) {
        this.haoqi = haoqi;
    }

    public static final String KEY_GONGXIANTOP = "gongxianTop";
    public static final String KEY_GUIBINTOP = "guibinTop";
    /**
     * Holds KEY_GONGXIANTOP then KEY_GUIBINTOP, in that order.
     */
    public static final String[] KEYS = { KEY_GONGXIANTOP, KEY_GUIBINTOP };
}
