/*
 * Serializable holder for an array of float discount values; the setter stores and the getter
 * returns the same array reference, uncopied.
 */
package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

/**
 * 折扣信息, 安卓端的值为float数组, 可以是一个或多个值
 */
public class Discount implements IBean,Serializable {


    private float[] android;


    public float[] getAndroid() {
        return android;
    }

    public void setAndroid(float[] android) {
        this.android = android;
    }
}
