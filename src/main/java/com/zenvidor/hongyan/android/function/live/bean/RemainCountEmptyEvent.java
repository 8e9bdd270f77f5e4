package com.zenvidor.hongyan.android.function.live.bean;

/**
 * 免费通话次数用完时发出的事件
 */
public class RemainCountEmptyEvent {
}
