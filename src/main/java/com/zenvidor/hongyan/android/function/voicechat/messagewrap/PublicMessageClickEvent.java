package com.zenvidor.hongyan.android.function.voicechat.messagewrap;

/**
 * 点击公屏特殊消息时发出的事件
 */
public class PublicMessageClickEvent {
}
