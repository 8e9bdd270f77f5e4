package com.zenvidor.hongyan.android.function.buy;

/**
 * 购买会员成功后通过 EventBus 发出的事件
 */
public class BuyVipSuccessEvent {
}
