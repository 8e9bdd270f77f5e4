package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 看过我的美女列表中的一项
 */
public class BeautyVisitedBean implements IBean {
    private String beauty_uid;
    private String header;
    private String nickname;
    private int age;
    private int height;
    private String job;
    private String jiaoyoumudi;
    private String text;

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public String getHeader() {
        return header;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public String getJob() {
        return job;
    }

    public String getJiaoyoumudi() {
        return jiaoyoumudi;
    }

    public String getText() {
        return text;
    }
}
