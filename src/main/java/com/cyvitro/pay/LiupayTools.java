/*
 * Singleton entry point that validates a payment request, picks the activity for the chosen pay
 * type and starts it with signed order parameters. initPay must run first, because startPay reads
 * the stored merchant id and key for the parameter map and the signature. startPay stores the
 * result callback in a static field, then checks attach, the network and any required payment app,
 * and stops with a toast at the first check that fails. The chosen activity receives a PayParams
 * extra named "bean" holding the parameter map.
 */
package com.cyvitro.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.cyvitro.model.PayParams;
import com.cyvitro.activity.PayAliLoadActivity;
import com.cyvitro.activity.PayWxPubActivity;
import com.cyvitro.activity.PayWxPubH5Activity;
import com.cyvitro.activity.PayWxPubQrCodeActivity;
import com.cyvitro.activity.PayWxScanActivity;
import com.cyvitro.activity.PayWxWapActivity;
import com.cyvitro.i.IPayResult;
import com.cyvitro.net.OrderQueryPoller;
import com.cyvitro.net.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class LiupayTools {

	/**
	 * Merchant id stored by initPay; it is sent as mer_id and is part of the signed text.
	 */
	private String merId;
	/**
	 * Signing key stored by initPay. It is appended to the signed text but never placed in the
	 * parameter map.
	 */
	private String key;
	/**
	 * 微信WAP
	 */
	public final static int PAY_TYPE_WX = 1;
	/**
	 * 微信扫码
	 */
	public final static int PAY_TYPE_WXSCAN = 2;
	/**
	 * 微信公众号支付
	 */
	public final static int PAY_TYPE_WXPUBNO = 3;
	/**
	 * 微信公众号支付H5跳转
	 */
	public final static int PAY_TYPE_WXPUBNO_H5 = 4;
	/**
	 * 微信公众号支付二维码
	 */
	public final static int PAY_TYPE_WXPUBNO_QRCODE = 5;
	/**
	 * 支付宝支付
	 */
	public final static int PAY_TYPE_ALI = 6;
	/**
	 * 支付结果回调接口
	 */
	public static IPayResult iPayResult;
	
	/**
	 * Lazily created instance, declared volatile so the double-checked lock in getInstance
	 * publishes a fully constructed object.
	 */
	private static volatile LiupayTools zYPayTools;

	private LiupayTools() {
	}

	public static LiupayTools getInstance() {
		if (zYPayTools == null) {
			synchronized (LiupayTools.class) {
				if (zYPayTools == null) {
					zYPayTools = new LiupayTools();
				}
			}
		}
		return zYPayTools;
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; no active
	 * network gives false.
	 */
	private boolean isNetworkConnected(Activity context) {
		boolean isconnected = false;
		ConnectivityManager cmr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmr.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			isconnected = true;
		}
		if (isconnected == false) {
			return false;
		} else
			return true;
	}
	
	private boolean judgeStr(String str){
		// Null passes. Otherwise the whole string must be 0 to 64 letters, digits, underscores,
		// hyphens or dollar signs, so "" and "order_42" pass, while "a b" or a 65-character value
		// fail.
		return str == null || str.matches("[a-zA-Z0-9_\\-$]{0,64}");
	}

	/**
	 * 初始化支付
	 * 
	 * @param merId
	 *            商户ID
	 * @param key
	 *            密钥
	 */
	public void initPay(String merId, String key) {
		this.merId = merId;
		this.key = key;
	}

	/**
	 * 启动支付
	 */
	public void startPay(Activity context, int payType, String outTradeNo,
			int totalFee, String goodsName, String notifyUrl,String attach, IPayResult iPayResult) {
		// Stored before any check runs, so even a rejected call replaces the callback left by the
		// previous payment.
		LiupayTools.iPayResult = iPayResult;
		if(!judgeStr(attach)){
			Toast.makeText(context, "透传参数不合法或长度过长！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isNetworkConnected(context)) {
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Alipay is treated as installed when any activity resolves the alipays scheme URI.
			if (payType == PAY_TYPE_ALI) {
				// 检查支付宝是否已安装
				Uri uri = Uri.parse("alipays://platformapi/startApp");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				boolean isAliPayExist = it.resolveActivity(context.getPackageManager()) != null;
				if (!isAliPayExist) {
					Toast.makeText(context, "支付宝未安装，请安装支付宝！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else if (payType == PAY_TYPE_WXSCAN || payType == PAY_TYPE_WX || payType == PAY_TYPE_WXPUBNO || payType == PAY_TYPE_WXPUBNO_QRCODE){
				if(!OrderQueryPoller.isWeChatInstalled(context)){
					Toast.makeText(context, "微信未安装，请安装微信！", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			Class<?> c = null;
			// Each of the six PAY_TYPE constants maps to exactly one activity class.
			switch (payType) {
			case PAY_TYPE_WXSCAN:
				c = PayWxScanActivity.class;
				break;
			case PAY_TYPE_WX:
				c = PayWxWapActivity.class;
				break;
			case PAY_TYPE_WXPUBNO:
				c = PayWxPubActivity.class;
				break;
			case PAY_TYPE_WXPUBNO_H5:
				c = PayWxPubH5Activity.class;
				break;
			case PAY_TYPE_WXPUBNO_QRCODE:
				c = PayWxPubQrCodeActivity.class;
				break;
			case PAY_TYPE_ALI:
				c = PayAliLoadActivity.class;
				break;
			}
			Intent intent = new Intent(context, c);
			// Sized for the eight entries stored: seven here plus sign below.
			Map<String, String> params = new HashMap<>(8);
			params.put("mer_id", merId);
			params.put("total_fee", String.valueOf(totalFee));
			params.put("out_trade_no", outTradeNo);
			params.put("goods_name", goodsName);
			params.put("notify_url", notifyUrl);
			params.put("attach", attach);
			// The current time in milliseconds serves as the nonce, so two calls in the same
			// millisecond get the same value.
			params.put("nonce_str", String.valueOf(System.currentTimeMillis()));
			StringBuffer sb = new StringBuffer();
			// Only four fields are signed, in alphabetical key order, with the key appended last.
			// For example, M1, 1700, T9, 100 and key K give
			// "mer_id=M1&nonce_str=1700&out_trade_no=T9&total_fee=100&key=K". goods_name,
			// notify_url and attach are sent but not signed.
			sb.append("mer_id=").append(params.get("mer_id"))
					.append("&nonce_str=").append(params.get("nonce_str"))
					.append("&out_trade_no=").append(params.get("out_trade_no"))
					.append("&total_fee=").append(params.get("total_fee"))
					.append("&key=").append(key);
			SignUtil util = new SignUtil();
			String sign = util.sign(sb.toString());
			params.put("sign", sign);
			PayParams bean = new PayParams();
			bean.setParams(params);
			intent.putExtra("bean", bean);
			// The pay activity is started from the caller's context, so it joins the caller's
			// task.
			context.startActivity(intent);
		}
	}
}
