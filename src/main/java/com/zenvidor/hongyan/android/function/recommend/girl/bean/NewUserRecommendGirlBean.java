package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 新用户打招呼推荐的美女
 */
public class NewUserRecommendGirlBean implements IBean {
    private String beauty_uid;
    private String nickname;
    private String header;
    private String tag;
    private String age;
    private String height;
    private String job;

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public String getTag() {
        return tag;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getJob() {
        return job;
    }
}
