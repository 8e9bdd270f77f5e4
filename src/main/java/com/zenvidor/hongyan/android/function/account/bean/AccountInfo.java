package com.zenvidor.hongyan.android.function.account.bean;

import com.zenvidor.hongyan.android.function.account.AccountManager;

/**
 * 当前登录账号的信息, 由 AccountManager 从本地存储和登录返回的数据中填充
 */
public class AccountInfo {
    private String wlrk;
    private String level;
    private String nickname;
    private String header;
    private String rong_token;
    private String tokens;
    private String uid;
    private boolean isLogin;
    private int svip;
    private int biankuang = -1;
    private int weideng = -1;
    private int role;
    private String lbs_city;
    private String agora_token;
    private String birthday;
    private String city;

    /**
     * 退出登录时清空（身份 role 保留，和 prefs 里的 account_role 一样，退出后按身份回到对应的登录页）
     */
    public void reset() {
        wlrk = "";
        level = "";
        nickname = "";
        header = "";
        rong_token = "";
        tokens = "";
        uid = "";
        isLogin = false;
        svip = 0;
        biankuang = -1;
        weideng = -1;
        lbs_city = "";
        agora_token = "";
        birthday = "";
        city = "";
    }

    public void setWlrk(String wlrk) {
        this.wlrk = wlrk;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public String getRong_token() {
        return rong_token;
    }

    public void setRong_token(String rong_token) {
        this.rong_token = rong_token;
    }

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    /**
     * svip == 1 表示会员
     */
    public boolean isVip() {
        return svip == 1;
    }

    /**
     * 明星边框, -1 表示没有
     */
    public int getBiankuang() {
        return biankuang;
    }

    public void setBiankuang(int biankuang) {
        this.biankuang = biankuang;
    }

    public void setWeideng(int weideng) {
        this.weideng = weideng;
    }

    /**
     * 0 男性用户, 1 女性用户
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setLbs_city(String lbs_city) {
        this.lbs_city = lbs_city;
    }

    /**
     * 声网信令的登录 key
     */
    public String getAgora_token() {
        return agora_token;
    }

    public void setAgora_token(String agora_token) {
        this.agora_token = agora_token;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 免费通话次数由 AccountManager 从登录数据里保存
     */
    public int getRemainFreeCall() {
        return AccountManager.getInstance().getRemainFreeCall();
    }
}
