package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 聊天室中当前用户拥有的权限项
 */
public class AuthBean implements IBean {
    private int id;

    public int getId() {
        return id;
    }
}
