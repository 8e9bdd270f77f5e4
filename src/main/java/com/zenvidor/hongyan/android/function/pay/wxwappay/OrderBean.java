package com.zenvidor.hongyan.android.function.pay.wxwappay;

/**
 * 微信 H5 支付下单结果: out_trade_no 订单号, pay_info 支付页面地址
 */
public class OrderBean {
    private String out_trade_no;
    private String pay_info;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPay_info() {
        return pay_info;
    }
}
