package com.zenvidor.hongyan.android.function.voicechat.event;

/**
 * 打开家族排行的事件
 */
public class ShowRankEvent {
}
