package com.zenvidor.hongyan.android.function.mine.bean;

/**
 * 邀请好友活动的分享配置
 */
public class ActivitiesShareBean {
    private String hd_bg;

    public String getHd_bg() {
        return hd_bg;
    }
}
