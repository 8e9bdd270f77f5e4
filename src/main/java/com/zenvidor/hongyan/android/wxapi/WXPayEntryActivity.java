/*
 * Screen WeChat opens after a payment. It feeds the intent to the shared sfApplication.wxApi,
 * whose handler calls onResp with the pay result. For a pay response it clears the
 * order-in-progress flag, reacts to success, failure or cancellation with a toast or the
 * first-login step, and closes. The action bar's back arrow and its OK item share one listener
 * that just finishes the activity.
 */
package com.zenvidor.hongyan.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends SystemBarTintActivity implements IWXAPIEventHandler {
    private TextView resultText;
    private Context context;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WXPayEntryActivity.this.finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_wxpayresult);
        // Uses the application-wide IWXAPI, so sfApplication.wxApi must already be set up when
        // this screen opens.
        sfApplication.wxApi.handleIntent(getIntent(), this);
        initViews();
    }

    public void initViews() {
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_wxpayresult);
        actionBar.addMenuItem(getString(R.string.wxpay_btn_ok), R.id.menu_complete);
        actionBar.setOnBackClickListener(this.backClickListener);
        actionBar.setOnMenuItemClickListener(this.backClickListener);
        resultText = (TextView) findViewById(R.id.tv_result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is handled directly, so later payment results that reach an existing
        // instance are processed too.
        sfApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // The order flag is cleared for every pay result before the error code is examined,
            // including codes the switch does not handle.
            com.zenvidor.hongyan.android.function.buy.PayManager.setOrderInProgress(false);
            switch (resp.errCode) {
                case 0:
                    // extData must be a decimal integer string; a null or non-numeric value makes
                    // Integer.valueOf throw NumberFormatException. A value of 1 runs
                    // AccountManager's first-login handling instead of showing the success toast.
                    int extDate = Integer.valueOf(((PayResp) resp).extData);
                    if (extDate == 1) {
                        AccountManager.getInstance().onFirstLogin();
                    } else {
                        ToastUtil.showToast(R.string.tips_paysuccess);
                    }
                    finish();
                    break;
                // -1 is a failed payment and -2 a user cancellation; each shows its own toast and
                // closes. Any other code leaves the screen open.
                case -1:
                    ToastUtil.showToast(R.string.title_pay_failed);
                    finish();
                    break;
                case -2:
                    ToastUtil.showToast(R.string.cancel);
                    finish();
                    break;
            }
        }
    }
}
