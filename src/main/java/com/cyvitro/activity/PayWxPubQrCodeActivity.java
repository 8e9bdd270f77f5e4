/*
 * Shows a scan-to-pay screen: it fills a layout resolved by name at runtime with instructions and
 * the price. It requests a QR image with pay_type "003" and a fixed callback_url, and hands the
 * returned code_img_url to SaveQrCodeTask. The done button or the back key runs payDone, which
 * queries the order and polls until QrPayResultCallback finishes the activity; confirming the exit
 * dialog from showNotice reports failure instead.
 */
package com.cyvitro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitro.config.PayConfig;
import com.cyvitro.net.HttpCallback;
import com.cyvitro.net.HttpPostTask;
import com.cyvitro.net.OrderQueryPoller;

public class PayWxPubQrCodeActivity extends PayBaseActivity {

	private Button startButton;
	private Button doneButton;
	TextView noticeText;
	private TextView stepText;
	private TextView priceText;
	ImageView qrImage;
	private int totalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayConfig.payResult = 0;
		// The layout and view ids are looked up by name and type through
		// OrderQueryPoller.getResId, so these names must exist in the app's resources.
		setContentView(OrderQueryPoller.getResId(this, "activity_wxscan", "layout"));
		noticeText = (TextView) this.findViewById(OrderQueryPoller.getResId(this, "notice_scan", "id"));
		stepText = (TextView) this.findViewById(OrderQueryPoller.getResId(this, "step_scan", "id"));
		priceText = (TextView) this.findViewById(OrderQueryPoller.getResId(this, "price_scan", "id"));
		qrImage = (ImageView) this.findViewById(OrderQueryPoller.getResId(this, "image_scan", "id"));
		startButton = (Button) this.findViewById(OrderQueryPoller.getResId(this, "start_scan", "id"));
		doneButton = (Button) this.findViewById(OrderQueryPoller.getResId(this, "done_scan", "id"));
		progressDialog = new ProgressDialog(this);
		// total_fee must be an integer string, or parseInt throws and onCreate fails.
		String temp = (String) params.get("total_fee");
		totalFee = Integer.parseInt(temp);
		this.setTextContent();
		this.onButtonClick();
		this.getScanUrl();
	}

	private void setTextContent() {
		noticeText.setText("注意：正在保存图片至相册！");
		stepText.setText("1、进入微信并点击微信扫一扫功能\n\n2、点击扫一扫界面右上角打开手机相册\n\n3、选择二维码支付后返回此界面点击支付完成");
		// The fee is divided by 100 for display: total_fee "1250" shows as ￥12.5.
		priceText.setText("扫码支付：￥" + (double)totalFee/100);
	}

	private void onButtonClick() {
		startButton.setOnClickListener(new QrStartClickListener(this));
		doneButton.setOnClickListener(new QrDoneClickListener(this));
	}

	public void getScanUrl() {
		// 获取二维码url
		params.put("pay_type", "003");
		// Overwrites any pay_type or callback_url carried in from the bean before posting to
		// tran_pay.
		params.put("callback_url", "http://www.merchant.example/success.html");
		HttpCallback callback = new QrCodeLoadCallback(this);
		HttpPostTask task = new HttpPostTask(2, 3, null, params, callback);
		task.execute(new String[] { PayConfig.baseUrl + "/tran_pay" });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not leave the screen; it starts the result query, so the activity ends only
		// through the poll callbacks or the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.payDone();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void payDone() {
		this.showDialog("正在查询支付结果...");
		queryOrder();
		OrderQueryPoller poller = new OrderQueryPoller(handler, new QrPayResultCallback(this));
		poller.run();
	}

	public void showNotice() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage("是否确认退出？(若支付成功请点击取消,返回页面后点击支付完成)");
		dialog.setPositiveButton("确定", new QrExitConfirmListener(this));
		dialog.setNegativeButton("取消", new QrExitCancelListener(this));
		dialog.create().show();
	}
}
