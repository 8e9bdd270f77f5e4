package com.zenvidor.hongyan.android.function.pay.wxpay;

/**
 * 微信支付下单接口返回的订单参数
 */
public class WXOrderBean {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String sign2;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign2() {
        return sign2;
    }
}
