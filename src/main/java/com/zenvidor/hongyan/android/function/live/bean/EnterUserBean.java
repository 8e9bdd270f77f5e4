/*
 * Describes a user entering a live room: an int uid, header, svip flag, role and ext info. Fields
 * can be set one by one or all at once through the five-argument constructor.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;

/**
 * 进入直播间的用户信息
 */

public class EnterUserBean implements IBean {


    /**
     * Stored as an int here, while ContributeBean and LiveBean keep user ids as strings.
     */
    private int uid;
    private String header;
    private int svip;
    private int role;

    private ExtInfo u_ext;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public EnterUserBean() {
    }

    public EnterUserBean(int uid, String header, int svip, int role, ExtInfo u_ext) {
        this.uid = uid;
        this.header = header;
        this.svip = svip;
        this.role = role;
        this.u_ext = u_ext;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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
     * True only when svip is exactly 1.
     */
    public boolean isSvip() {
        return svip == 1;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
