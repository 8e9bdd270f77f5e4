/*
 * Links the user's WeChat account and reports RESULT_OK to its caller when done. Tapping submit
 * asks WxApiManager for authorization tagged "hongyan_wx_bind_hongbao". The onSuccess callback
 * trades the returned code and state for the WeChat user info, and bindUnionId then uploads that
 * unionid before finishing. The submit button is disabled while a step is pending, and it is
 * enabled again on each failure path and in onStop.
 */
package com.zenvidor.hongyan.android.function.withdrawals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.withdrawals.request.UnionIdUploadRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.wxapi.GetWxUserInfoRequest;
import com.zenvidor.hongyan.android.wxapi.WxApiManager;

public class WechatBindingActivity extends SystemBarTintActivity implements View.OnClickListener, WxApiManager.WxAuthListener {

    private TextView submitButton;

    /**
     * The caller's requestCode comes back in its onActivityResult; MyProfitActivity passes 1.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WechatBindingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_binding);
        SimpleActionBar actionBar = (SimpleActionBar) this.findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_wechat_binding);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The button is disabled only when sendAuth returns true; on false it stays
                // usable.
                if (WxApiManager.sendAuth("hongyan_wx_bind_hongbao", this)) {
                    submitButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Runs on every stop, for example when another app comes to the foreground for authorization,
     * so the button is not left disabled if the user returns without any callback; onSuccess
     * disables it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        submitButton.setEnabled(true);
    }

    @Override
    public void onSuccess(String action, String code, String state, String lang) {
        // Authorization results with any other action tag are ignored.
        if ("hongyan_wx_bind_hongbao".equals(action)) {
            submitButton.setEnabled(false);
            GetWxUserInfoRequest request = new GetWxUserInfoRequest(
                    state,
                    code,
                    new BaseRequest.ResponseCallback<GetWxUserInfoRequest.WXUserInfo>() {
                        @Override
                        public void onSuccess(GetWxUserInfoRequest.WXUserInfo response) {
                            bindUnionId(response.getUnionid());
                        }

                        @Override
                        public void onFailure(ApiError e) {
                            ToastUtil.showToast(R.string.bind_failed);
                            submitButton.setEnabled(true);
                        }
                    });
            request.send();
        }
    }

    @Override
    public void onError(int errCode) {
        ToastUtil.showToast(R.string.bind_failed);
        submitButton.setEnabled(true);
    }

    /**
     * Only a successful upload sets RESULT_OK and closes the screen; a failure keeps the user here
     * with the button enabled, so they can retry from authorization.
     */
    private void bindUnionId(String unionId) {
        UnionIdUploadRequest request = new UnionIdUploadRequest(
                unionId,
                new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(ApiError e) {
                        ToastUtil.showToast(R.string.bind_failed);
                        submitButton.setEnabled(true);
                    }
                });
        request.execute();
    }
}
