package com.zenvidor.hongyan.android.common;

/**
 * VIP 状态变化时通过 EventBus 发出的事件
 */
public class VipStatusChangedEvent {
}
