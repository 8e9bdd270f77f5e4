/*
 * Starts a payment through LiupayTools using order fields read from a JSON object, then handles
 * the boolean result callback. The callback clears the in-progress order flag and, on success,
 * notifies AccountManager or shows a toast depending on the payment type. The activity and payType
 * are stored in static fields, and the callback reads payType from that field when it fires, so it
 * sees whatever the most recent startPay call stored.
 */
package com.zenvidor.hongyan.android.function.pay.a;

import android.app.Activity;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.cyvitro.i.IPayResult;
import com.cyvitro.pay.LiupayTools;

import org.json.JSONObject;

public class LiupayHelper {
    private static Activity activity;
    private  static int payType;
    private static String  outTradeNo;

    public static void startPay(Activity activity, int paytType, JSONObject args) {
        LiupayHelper.activity = activity;
        LiupayHelper.payType = paytType;
        // optString yields an empty string and optInt yields 0 for missing keys, so an incomplete
        // order is passed on with blanks instead of throwing.
        String notifyUrl = args.optString("notify_url");
        outTradeNo = args.optString("out_trade_no");
        int totalFee = args.optInt("total_fee");
        String goodsName = args.optString("goods_name");
        LiupayTools.getInstance().startPay(LiupayHelper.activity, 1, outTradeNo, totalFee,
                goodsName,
                notifyUrl,   //回调地址,
                String.valueOf(payType), new IPayResult() {
                    @Override
                    public void PayResult(boolean b) {
                        Logger.log("dev","sixpay:"+b);
                        // Cleared before the result is checked, so success and failure both
                        // release the in-progress order.
                        PayManager.setOrderInProgress(false);
                        if (b) {
                            AccountManager.getInstance().setPaying(true);
                            // payType 1 triggers onFirstLogin, 2 marks the purchase and shows a
                            // buy-success toast, and any other value only shows the generic
                            // success toast.
                            if (payType == 1) {
                                AccountManager.getInstance().onFirstLogin();
                            } else if (payType == 2 ) {
                                AccountManager.getInstance().markYoupiaoPurchased();
                                ToastUtil.showToast(R.string.str_buy_success);
                            } else {
                                ToastUtil.showToast(R.string.tips_paysuccess);
                            }
                        } else {
                            ToastUtil.showToast(R.string.title_pay_failed);
                        }
                    }
                }
        );
    }

}
