package com.zenvidor.fate.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivalia.lieliao.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.request.AccountBindRequest;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.DialogConfig;
import com.zenvidor.hongyan.android.function.share.ShareSuccessEvent;
import com.zenvidor.hongyan.android.thirdparty.wechat.WeChatEventDispatcher;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.wxapi.GetWxCodeRequest;
import com.zenvidor.hongyan.android.wxapi.WxApiManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        sfApplication.wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        sfApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                WeChatEventDispatcher.dispatchResponseCode(resp.errCode);
                WxApiManager.onResponseCode(resp.errCode);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                WxApiManager.onResponseCode(resp.errCode);
                WeChatEventDispatcher.dispatchResponseCode(resp.errCode);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    final SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    String code = authResp.code;
                    final String state = authResp.state;

                    GetWxCodeRequest getWxCodeRequest = new GetWxCodeRequest(code, new BaseRequest.ResponseCallback<GetWxCodeRequest.WXAccessToken>() {

                        @Override
                        public void onSuccess(final GetWxCodeRequest.WXAccessToken resp) {
                            final String openId = resp.getOpenid();
                            final String access_token = resp.getAccess_token();
                            String refresh_token = resp.getRefresh_token();
                            String expires_in = resp.getExpires_in();
                            String unionid = resp.getUnionid();

                            if ("hongyan_wx_bind_account".equals(state)) {
                                //绑定微信号
                                new AccountBindRequest(ServerUrls.apiUrl("useraccountbind"), "weixin", access_token, openId, new BaseRequest.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        // 绑定成功
                                        DialogConfig addWchatDialogConfig = new DialogConfig();
                                        addWchatDialogConfig.enabled = false;
                                        addWchatDialogConfig.index = 3;
                                        sfApplication.postEvent(addWchatDialogConfig);
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        //绑定失败、显示错误提示信息
                                        DialogConfig addWchatDialogConfig = new DialogConfig();
                                        addWchatDialogConfig.enabled = true;
                                        addWchatDialogConfig.index = 3;
                                        addWchatDialogConfig.text = error.getMessage();
                                        sfApplication.postEvent(addWchatDialogConfig);
                                    }
                                }).submit();
                                finish();
                            } else {
                                finish();

                                WxApiManager.onAuth(state, openId, access_token, refresh_token);
                                WeChatEventDispatcher.dispatchAuth(state, openId, expires_in, access_token, refresh_token, unionid);

                            }
                         }

                        @Override
                        public void onFailure(ApiError error) {
                            finish();
                            WxApiManager.onResponseCode(0);
                            WeChatEventDispatcher.dispatchResponseCode(0);
                        }
                    });
                    getWxCodeRequest.postRequest();
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    sfApplication.postEvent(new ShareSuccessEvent());
                    ToastUtil.showToast(R.string.share_success);
                    finish();
                }
                break;
            default:
                finish();
                WeChatEventDispatcher.dispatchResponseCode(resp.errCode);
                WxApiManager.onResponseCode(resp.errCode);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxApiManager.release();
    }
}
