package com.zenvidor.hongyan.android.function.buy.bean;

/**
 * 购买红颜币的结果事件
 */
public class BuyHongyanbiSuccessEvent {
    private boolean success;

    public BuyHongyanbiSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
