package com.zenvidor.hongyan.android.function.message.bean;

/**
 * 消息中心标志
 */
public class MessageFlagBean {

    /**
     * 是否需要显示数量
     */
    public boolean enabled;

    /**
     * 未读数
     */
    public int count;
}
