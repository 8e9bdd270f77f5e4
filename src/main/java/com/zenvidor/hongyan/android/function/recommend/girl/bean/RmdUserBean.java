package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 推荐的男用户
 */
public class RmdUserBean implements IBean {
    private int uid;
    private String nickname;
    private String header;
    private int level;
    private String city;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getLevel() {
        return level;
    }

    public String getCity() {
        return city;
    }
}
