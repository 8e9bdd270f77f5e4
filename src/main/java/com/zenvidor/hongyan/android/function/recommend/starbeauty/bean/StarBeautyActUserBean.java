package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;

/**
 * 明星美女活动榜单中的一个用户 (美女或送礼人)
 */
public class StarBeautyActUserBean implements IBean {
    private String uid;
    private String nickname;
    private String header;
    private int role;
    private int level;
    private int svip;
    private int gift_sum;
    private BeautyWearInfoBean wear_gift_info;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public int getSvip() {
        return svip;
    }

    public int getGift_sum() {
        return gift_sum;
    }

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }
}
