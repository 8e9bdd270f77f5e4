/*
 * Holds one user's data for a recommended video: id, svip value, header, level, nickname, plus an
 * ExtInfo and a worn-gift record. parseUserBean fills only the first five from JSON; u_ext and
 * wear_gift_info stay null unless a caller sets them.
 */
package com.zenvidor.hongyan.android.function.recommend.video.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;

import org.json.JSONObject;

/**
 * 推荐视频的用户信息
 */

public class UserBean implements IBean {

    private int uid;

    /**
     * Kept as a raw int; isSvip reads it as a yes/no flag.
     */
    private int svip;

    private String header;

    private int level;

    private String nickname;
    private ExtInfo u_ext;
    private BeautyWearInfoBean wear_gift_info;

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public void setWear_gift_info(BeautyWearInfoBean wear_gift_info) {
        this.wear_gift_info = wear_gift_info;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    /**
     * True only for the exact value 1. Any other number, 0 or 2 alike, gives false.
     */
    public boolean isSvip() {
        return svip == 1;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns null for a null object. A missing key never throws: optInt gives 0 and optString
     * gives an empty string, so a reply without "level" yields level 0.
     */
    public static UserBean parseUserBean(JSONObject jsonObject)  {
        UserBean bean = null;
        if (jsonObject != null) {
            bean = new UserBean();
            bean.setUid(jsonObject.optInt("uid"));
            bean.setHeader(jsonObject.optString("header"));
            bean.setSvip(jsonObject.optInt("svip"));
            bean.setLevel(jsonObject.optInt("level"));
            bean.setNickname(jsonObject.optString("nickname"));
        }
        return bean;
    }
}
