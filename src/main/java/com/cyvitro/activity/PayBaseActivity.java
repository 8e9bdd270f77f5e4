/*
 * Shared base for the payment screens. It loads the order from the "bean" extra into a parameter
 * map that subclasses extend and post, keeps out_trade_no for status queries, and owns the
 * progress dialog and a main-looper handler. payFail and paySuccess post a runnable that reports
 * to LiupayTools.iPayResult.
 */
package com.cyvitro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.cyvitro.model.PayParams;
import com.cyvitro.config.PayConfig;
import com.cyvitro.net.HttpCallback;
import com.cyvitro.net.HttpPostTask;

public class PayBaseActivity extends Activity{
	Map params = null;
	ProgressDialog progressDialog;
	private String outTradeNo;
	/**
	 * Messages sent to it from the poll task run queryOrder on the main thread.
	 */
	protected Handler handler = new MainHandler(this,Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayConfig.payResult = 0;
		Intent intent = this.getIntent();
		if (intent != null) {
			PayParams payParams = (PayParams) intent.getSerializableExtra("bean");
			params = payParams.toMap();
			outTradeNo = (String) params.get("out_trade_no");
			progressDialog = new ProgressDialog(this);
		}
	}
	
	protected void payFail(){
		runOnUiThread(new PayFailRunnable(this));
	}
	
	protected void paySuccess(){
		runOnUiThread(new PaySuccessRunnable(this));
	}
	
	/**
	 * The reply only sets PayConfig.payResult; nothing is returned here.
	 */
	protected void queryOrder(){
		Map temp = new HashMap(1);
		temp.put("out_trade_no", outTradeNo);
		HttpCallback callback = new OrderQueryCallback(this);
		HttpPostTask task = new HttpPostTask(1, 3, null, temp, callback);
		task.execute(new String[] { PayConfig.baseUrl + "/pay_query" });
	}
	
	protected void showDialog(String str){
		// Null when the activity had no intent, in which case the dialog calls do nothing.
		if (progressDialog != null) {
			progressDialog.setMessage(str);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	protected void removeDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
