package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

/**
 * 头像上佩戴的礼物（皇冠）：数量、数字颜色、小图 img1 和 VIP 用的大图 img3
 */
public class BeautyWearInfoBean implements IBean, Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private String color;
    private String img1;
    private String img3;

    public int getCount() {
        return count;
    }

    public String getColor() {
        return color;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg3() {
        return img3;
    }
}
