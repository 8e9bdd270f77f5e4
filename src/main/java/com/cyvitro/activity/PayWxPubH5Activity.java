/*
 * Posts the order with callback_url to wxPubH5PayUrl and lets WxPubH5LoadCallback open the
 * returned URI. It starts the order query and poller on a later resume.
 */
package com.cyvitro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.cyvitro.config.PayConfig;
import com.cyvitro.net.HttpCallback;
import com.cyvitro.net.HttpPostTask;
import com.cyvitro.net.OrderQueryPoller;

public class PayWxPubH5Activity extends PayBaseActivity {
	boolean needsQuery = false;
	private int resumeCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayConfig.payResult = 0;
		progressDialog = new ProgressDialog(this);
		this.showDialog("正在加载支付...");
		this.startPay();
	}

	private void startPay() {
		params.put("callback_url", PayConfig.callbackUrl);
		HttpCallback callback = new WxPubH5LoadCallback(this);
		HttpPostTask task = new HttpPostTask(1, 3, null, params, callback);
		task.execute(new String[] { PayConfig.wxPubH5PayUrl });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCount ++;
		// Launch makes resumeCount 1, so the second resume is the earliest that can query, and
		// only once the load callback has set needsQuery.
		if (needsQuery && resumeCount >= 2) {
			needsQuery = false;
			this.showDialog("正在查询支付结果...");
			queryOrder();
			OrderQueryPoller poller = new OrderQueryPoller(handler, new WxPubH5ResultCallback(this));
			poller.run();
		}
	}
}
