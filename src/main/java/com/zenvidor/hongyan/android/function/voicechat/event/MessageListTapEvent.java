package com.zenvidor.hongyan.android.function.voicechat.event;

/**
 * 点击聊天室消息列表时发出的事件
 */
public class MessageListTapEvent {
}
