/*
 * Describes a chat contact: display fields, role and level ints, an svip flag, ExtInfo, worn-gift
 * info and an optional nested Certified record. isChatLimit and getCertifiedName both read
 * Certified behind a null check, so neither throws when it is absent, and isVip turns svip into a
 * boolean. The ROLE_* and IS_USER_VIP constants give the int values that role and svip are
 * compared against.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;

public class HongyanImUserInfo implements IBean {
    public static final int ROLE_0 = 0; //普通红娘或者用户
    public static final int ROLE_1 = 1; //首席红娘
    public static final int IS_USER_VIP = 1; //为用户的时候标记是不是VIP

    private String nickname;// 昵称
    private String header;// 头像
    private int role;// 1为美女，0为普通用户
    private Certified certified;
    private String userId;
    private String distance; //距离现在字符串
    private String online_text; //在线状态
    private int level;
    private int svip;
    private ExtInfo u_ext;
    private BeautyWearInfoBean wear_gift_info;

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public void setWear_gift_info(BeautyWearInfoBean wear_gift_info) {
        this.wear_gift_info = wear_gift_info;
    }

    public String getOnline_text() {
        return online_text;
    }

    public void setOnline_text(String online_text) {
        this.online_text = online_text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns true when certified is null or its no_chat_limit is 0; only a present Certified with
     * a non-zero value, e.g. 1, gives false.
     */
    public boolean isChatLimit(){
        return certified == null || certified.getNo_chat_limit() == 0;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    /**
     * Returns null rather than throwing when certified is absent, so callers must still handle a
     * null name.
     */
    public String getCertifiedName(){
        return certified == null?null:certified.getName();
    }

    public Certified getCertified() {
        return certified;
    }

    public void setCertified(Certified certified) {
        this.certified = certified;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    /**
     * True only when svip is exactly 1, the same value as IS_USER_VIP; 0 or 2 give false.
     */
    public boolean isVip(){
        return getSvip() == 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Package-private, non-static inner class: code outside this package cannot name the type that
     * getCertified returns.
     */
    class Certified implements IBean{
        private String name;
        private int no_chat_limit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNo_chat_limit() {
            return no_chat_limit;
        }

        public void setNo_chat_limit(int no_chat_limit) {
            this.no_chat_limit = no_chat_limit;
        }
    }
}
