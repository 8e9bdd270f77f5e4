package com.zenvidor.hongyan.android.function.pay.alipay;

/**
 * 支付宝下单接口返回的订单, signatures 为已签名的订单串
 */
public class AlipayOrderBean {
    private String signatures;

    public String getSignatures() {
        return signatures;
    }
}
