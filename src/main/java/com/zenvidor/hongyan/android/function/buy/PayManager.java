/*
 * Places a purchase order through BuyRequest and hands the returned JSON to a payment helper
 * chosen from payWay and the order's mch_name. A static orderInProgress flag blocks a second order
 * while one is running. Within this class the flag is cleared on request failure, when the
 * activity is lost, and by the over-limit dialog's cancel button. Orders whose t_money_by_product
 * reaches 2000 first show a confirmation dialog that cannot be cancelled, and its continue button
 * calls startPay. The activity is held through a weak reference, so a pending request does not
 * keep it alive.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.pay.sixpay.SixPayHelper;
import com.zenvidor.hongyan.android.function.pay.alipay.AliPayHelper;
import com.zenvidor.hongyan.android.function.pay.alipay.AlipayOrderBean;
import com.zenvidor.hongyan.android.function.pay.wxpay.WXOrderBean;
import com.zenvidor.hongyan.android.function.pay.wxpay.WxPayHelper;
import com.zenvidor.hongyan.android.function.pay.wxwappay.OrderBean;
import com.zenvidor.hongyan.android.function.pay.wxwappay.WXWapPay;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PayManager {
    /**
     * Static, so the latest order amount is shared by all instances; it is overwritten on each
     * requestPay.
     */
    public static int money = 0;
    private int payWay;
    private int payScene = 0;//从哪里进入充值的

    private WeakReference<Activity> activityRef;
    /**
     * Static and shared across instances; only the accessors below touch it here.
     */
    private static boolean dialogShown = false;
    private static boolean orderInProgress = false;
    /**
     * Static like money; it is set from bType on each requestPay and passed to every payment
     * helper.
     */
    public static int buyType = 0;//购买类型

    public PayManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 请求下单接口
     *
     * @param pwayWay : 支付方式
     * @param relateBid : 相关联 bid
     *
     */
    public void requestPay(int bType, int pwayWay, int type, int pmoney, final String relateBid, final BaseRequest.ResponseCallback<JSONObject> callback) {
        // A second call while an order is running is dropped, and its callback is never called.
        if (isOrderInProgress()) {
            return;
        }
        setOrderInProgress(true);
        buyType = bType;
        this.payWay = pwayWay;
        money = pmoney;
        new BuyRequest(bType, pwayWay, type, pmoney, relateBid, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // If the activity is gone, the order is not paid, the gate is reopened and the
                // caller's callback is not told.
                if (activityRef == null || activityRef.get() == null) {
                    setOrderInProgress(false);
                    return;
                }
                final Activity activity = activityRef.get();
                // For example, t_money_by_product 2300 shows the over-limit dialog, while 1999
                // goes straight to startPay.
                if (activity != null && !activity.isFinishing() && result != null && result.optInt("t_money_by_product") >= 2000) {
                    showOverLimitDialog(activity, result);
                } else {
                    startPay(activity, result);
                }

                // Runs once payment has been started or the dialog has been shown, not when
                // payment completes.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // A failed order request reopens the gate so the user can try again, then forwards
                // the error through onLoadError.
                setOrderInProgress(false);
                if (callback != null) {
                    callback.onLoadError(error);
                }
            }
        }).start();
    }

    /**
     * 设置从哪里进入的充值
     * @param payScene 为 1 时超限额提示使用 RCD 场景的文案
     */
    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    public static void setDialogShown(boolean dialogShown) {
        PayManager.dialogShown = dialogShown;
    }

    public static boolean isOrderInProgress() {
        return orderInProgress;
    }

    public static void setOrderInProgress(boolean orderInProgress) {
        PayManager.orderInProgress = orderInProgress;
    }

    private void showOverLimitDialog(final Activity activity, final JSONObject order) {
        //超限额提示
        final CommonDialog2 dialog = new CommonDialog2(activity);
        // Scene 1 picks the RCD texts, and amounts of 2500 and over get the higher-tier message.
        // For example, 2300 in scene 0 gets the 2000 text, and 2600 in scene 1 gets the RCD 2500
        // text.
        if (payScene == 1) {
            if (order.optInt("t_money_by_product") >= 2500) {
                dialog.setMessage(R.string.tips_charge_more_than_2500_scene_rcd);
            } else {
                dialog.setMessage(R.string.tips_charge_more_than_2000_scene_rcd);
            }
        } else {
            if (order.optInt("t_money_by_product") >= 2500) {
                dialog.setMessage(R.string.tips_charge_more_than_2500);
            } else {
                dialog.setMessage(R.string.tips_charge_more_than_2000);
            }
        }

        dialog.setCancelButton(R.string.title_think_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel ends the order attempt, so it reopens the gate before dismissing.
                setOrderInProgress(false);
                dialog.dismiss();
            }
        });
        dialog.setOkButton(R.string.title_buy_continue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPay(activity, order);
            }
        });
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startPay(final Activity activity, final JSONObject result) {
        // With payWay 1, an order naming one of the three mch_name values below goes to that
        // channel and returns. Any other mch_name falls through to the generic helpers.
        if (result.has("mch_name") && payWay == 1) {//微信
            if ("wxwappay".equals(result.optString("mch_name"))) {
                // The whole JSON result is parsed again with Gson into the bean this channel
                // expects.
                OrderBean order = new Gson().fromJson(result.toString(), OrderBean.class);
                WXWapPay.pay(activity, order, buyType);
                return;
            }
            if ("jiaxinyun".equals(result.optString("mch_name"))) {
                RequestMsg msg = new RequestMsg();
                // This channel needs only token_id from the order, sent as a WAP request message.
                msg.setTokenId(result.optString("token_id"));
                msg.setTradeType(MainApplication.PAY_WX_WAP);
                PayPlugin.unifiedH5Pay(activity, msg);
                return;
            }

            if ("sixpay".equals(result.optString("mch_name"))) {
                SixPayHelper.pay(activity, buyType, result);
                return;
            }
        }
        // For example, payWay 0 always uses AliPayHelper with the order signatures. payWay 1 with
        // an unmatched mch_name uses WxPayHelper. Any other payWay starts nothing.
        if (payWay == 0) { //支付宝支付

            AlipayOrderBean order = new Gson().fromJson(result.toString(), AlipayOrderBean.class);
            new AliPayHelper(activity).pay(order.getSignatures(), buyType);
        } else if (payWay == 1) { //微信支付
            WXOrderBean order = new Gson().fromJson(result.toString(), WXOrderBean.class);
            WxPayHelper.getInstance(activity).pay(order, buyType);
        }
    }
}
