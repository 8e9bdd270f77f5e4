/*
 * Starts a payment with pay_type "006" by posting the order parameters to tran_pay, and lets
 * AliLoadCallback hand off to the external app. Once the user comes back, it queries the order and
 * polls until AliPayResultCallback receives a result.
 */
package com.cyvitro.activity;

import android.os.Bundle;

import com.cyvitro.config.PayConfig;
import com.cyvitro.net.HttpCallback;
import com.cyvitro.net.HttpPostTask;
import com.cyvitro.net.OrderQueryPoller;

public class PayAliLoadActivity extends PayBaseActivity {
	boolean needsQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayConfig.payResult = 0;
		this.showDialog("正在加载支付...");
		this.startPay();
	}

	private void startPay() {
		params.put("pay_type", "006");
		HttpCallback callback = new AliLoadCallback(this);
		HttpPostTask task = new HttpPostTask(2, 3, null, params, callback);
		task.execute(new String[] { PayConfig.baseUrl + "/tran_pay" });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared at once so later resumes do not start a second query and poller.
		if (needsQuery) {
			needsQuery = false;
			this.showDialog("正在查询支付结果...");
			// With the poll task's limit, this query plus up to five handler-triggered ones run
			// before failure is reported: runs one to five each send a message, and run six sees a
			// count of 6, which is over 5.
			queryOrder();
			OrderQueryPoller poller = new OrderQueryPoller(handler, new AliPayResultCallback(this));
			poller.run();
		}
	}
}
