package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * PK 活动的获胜者 (用户或主播)
 */
public class PKUserBean implements IBean {
    private int userID;
    private String nickName;
    private String portrait;

    public int getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }
}
