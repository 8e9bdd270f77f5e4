package com.mivalia.lieliao.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalia.lieliao.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends SystemBarTintActivity implements IWXAPIEventHandler {


	private TextView resultView;
	private Context activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity= this;
		setContentView(R.layout.layout_wxpayresult);
		sfApplication.wxApi.handleIntent(getIntent(), this);
		initActionBar();
	}

	public void initActionBar() {
		final SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.title_wxpayresult);
		titleBar.addMenuItem(getString(R.string.wxpay_btn_ok), R.id.menu_complete);
		titleBar.setOnBackClickListener(finishListener);
		titleBar.setOnMenuItemClickListener(finishListener);
		resultView = (TextView) findViewById(R.id.tv_result);
	}

	public View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		sfApplication.wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}


	@Override
	public void onResp(BaseResp resp) {
		Logger.log("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp payResp = (PayResp) resp;
			PayManager.setOrderInProgress(false);
			switch (payResp.errCode) {
				case 0:
					AccountManager.getInstance().setPaying(true);
					if (Integer.valueOf(payResp.extData) == 1) {
						AccountManager.getInstance().onFirstLogin();
					} else if (Integer.valueOf(payResp.extData) == 2) {
						AccountManager.getInstance().markYoupiaoPurchased();
						ToastUtil.showToast(R.string.str_buy_success);
					} else if (Integer.valueOf(payResp.extData) == 0) {
						AccountManager.getInstance().onBuyHongyanbi(true);
						ToastUtil.showToast(R.string.tips_paysuccess);
					} else {
						ToastUtil.showToast(R.string.tips_paysuccess);
					}
					break;
				case -1:
					ToastUtil.showToast(R.string.title_pay_failed);
					if (Integer.valueOf(payResp.extData) == 0) {
						AccountManager.getInstance().onBuyHongyanbi(false);
					}
					break;
				case -2:
					if (PayManager.isDialogShown()) {
						if (Integer.valueOf(payResp.extData) == 1) {
							PurchaseActivity.start(activity,0,32
							);
						} else {
							PurchaseActivity.start(activity,
									1,0);
						}
						PayManager.setDialogShown(false);
					}
					if (Integer.valueOf(payResp.extData) == 0) {
						AccountManager.getInstance().onBuyHongyanbi(false);
					}
					ToastUtil.showToast(R.string.cancel);
					break;
			}
			finish();
		}
	}
}
