package com.zenvidor.hongyan.android.function.mine.message;

/**
 * 收到新粉丝消息时发出的事件
 */
public class NewFansEvent {
}
