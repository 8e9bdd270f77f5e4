package com.zenvidor.hongyan.android.function.mine.mywallet;

/**
 * 钱包状态变化的事件, enabled 为 true 时刷新余额
 */
public class WalletState {
    public boolean enabled;
}
