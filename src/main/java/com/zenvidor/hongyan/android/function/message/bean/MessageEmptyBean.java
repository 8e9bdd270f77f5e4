package com.zenvidor.hongyan.android.function.message.bean;

/**
 * 消息空白字段实体
 */
public class MessageEmptyBean {
}
