package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 账号绑定状态, mobile == 1 表示已绑定手机. isSuccess 表示查询是否成功 (不来自接口)
 */
public class UserAccountBindStatusBean implements IBean {
    private int mobile;

    public int getMobile() {
        return mobile;
    }

    public transient boolean isSuccess;
}
