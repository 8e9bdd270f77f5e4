/*
 * Runs an Alipay PayTask on a background thread, because payV2 blocks until the payment flow ends,
 * and posts the resulting map to a Handler. The Handler converts the map into an AlipayResult and
 * acts on its status code through AccountManager, PayManager, PurchaseActivity and toasts. pay()
 * stores payType in a field that the Handler reads later, so each helper instance should track one
 * payment at a time.
 */
package com.zenvidor.hongyan.android.function.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.utils.ToastUtil;

import java.util.Map;

public class AliPayHelper  {

	private Activity activity;
	private int payType;

	public AliPayHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * helper, so result handling (toasts, starting activities) runs on that thread; constructing
	 * the helper on a thread without a Looper throws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Cleared for every message, before the result is even parsed.
			PayManager.setOrderInProgress(false);
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				AlipayResult alipayResult = new AlipayResult((Map) msg.obj);
				String resultInfo = alipayResult.getResult();
				String resultStatus = alipayResult.getResultStatus();
				// With an empty result string only status 6001 is handled; any other status in
				// that case produces no toast and no account update.
				if (resultInfo.length() > 0) {
					// 9000 is treated as success, 8000 as still being confirmed, and every other
					// status with a non-empty result as failure.
					if (TextUtils.equals(resultStatus, "9000")) {
						AccountManager.getInstance().setPaying(true);
						if (payType == 1) {
							AccountManager.getInstance().onFirstLogin();
						} else if (payType == 0) {
							AccountManager.getInstance().onBuyHongyanbi(true);
							ToastUtil.showToast(R.string.tips_paysuccess);
						}else {
							ToastUtil.showToast(R.string.tips_paysuccess);
						}
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showToast(R.string.tips_pay_checking);
					} else {
						ToastUtil.showToast(R.string.title_pay_failed);
						if (payType == 0) {
							AccountManager.getInstance().onBuyHongyanbi(false);
						}
					}
				} else {
					// "6001": the user cancelled the payment
					if (TextUtils.equals(alipayResult.getResultStatus(), "6001")) {
						// Reopens the purchase screen only if the dialog flag was set, then clears
						// the flag so a later cancellation does not open it again.
						if (PayManager.isDialogShown()) {
							if (payType == 1) {
								PurchaseActivity.start(activity, 0, 32);
							} else if (payType == 0) {
								PurchaseActivity.start(activity, 1, 0);
							}
							PayManager.setDialogShown(false);
						}
						if (payType == 0) {
							AccountManager.getInstance().onBuyHongyanbi(false);
						}
						ToastUtil.showToast(R.string.title_pay_cancel);
					} 
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public void pay(final String orderInfo, int payType) {
		this.payType = payType;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				// what = 1 matches the only case the handler processes; any other value is ignored
				// apart from clearing the order flag.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
