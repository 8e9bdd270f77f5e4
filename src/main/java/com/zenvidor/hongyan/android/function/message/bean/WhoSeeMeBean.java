package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 谁看过我的人数
 */
public class WhoSeeMeBean implements IBean {
    private int num;

    public int getNum() {
        return num;
    }
}
