package com.zenvidor.hongyan.android.function.message.bean;

/**
 * 消息附加字段实体
 */
public class MessageExtraBean {
}
