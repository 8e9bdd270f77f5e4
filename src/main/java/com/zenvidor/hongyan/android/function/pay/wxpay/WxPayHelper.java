/*
 * Sends a WeChat app payment request built from a WXOrderBean through the application-wide wxApi,
 * after checking that the installed WeChat supports payment. payType travels in the request's
 * extData as a string. getInstance keeps one shared helper, but the constructor is public, so
 * additional instances can also be created.
 */
package com.zenvidor.hongyan.android.function.pay.wxpay;

import android.content.Context;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付
 */
public class WxPayHelper {
    private static WxPayHelper instance;
    private Context context;

    public WxPayHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; it stores the application
     * context, and the context argument of later calls is ignored.
     */
    public static synchronized WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void pay(WXOrderBean mWXOrderBean, int payType) { sendPay(mWXOrderBean, payType); }

    public void sendPay(WXOrderBean mWXOrderBean, int payType) {
        // the installed WeChat must be newer than this API level to support payment
        if (sfApplication.wxApi.getWXAppSupportAPI()
                <= 570425345) {
            // When unsupported, only a toast is shown and nothing is sent.
            ToastUtil.showToast(ResourceUtils.getString(R.string.str_pay_weixin_unsupportable));
            return;
        }
        PayReq req = new PayReq();
        req.extData = String.valueOf(payType);
        req.appId = mWXOrderBean.getAppid();
        req.partnerId = mWXOrderBean.getMch_id();
        req.prepayId = mWXOrderBean.getPrepay_id();
        req.nonceStr = mWXOrderBean.getNonce_str();
        req.timeStamp = mWXOrderBean.getTimestamp();
        // A fixed value, not taken from the order bean; the signature comes from getSign2.
        req.packageValue = "Sign=WXPay";
        req.sign = mWXOrderBean.getSign2();
        sfApplication.wxApi.sendReq(req);
    }
}
