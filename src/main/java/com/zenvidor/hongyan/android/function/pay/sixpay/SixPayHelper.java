package com.zenvidor.hongyan.android.function.pay.sixpay;

import android.app.Activity;

import com.zenvidor.hongyan.android.function.pay.a.LiupayHelper;

import org.json.JSONObject;

/**
 * "sixpay" 渠道 (六支付): 下单结果交给 LiupayHelper 发起支付
 */
public class SixPayHelper {

    public static void pay(Activity activity, int buyType, JSONObject order) {
        LiupayHelper.startPay(activity, buyType, order);
    }
}
