/*
 * Receives the results WeChat returns to the app after a login, account-binding or share request,
 * and forwards them. onCreate and onNewIntent hand the launching intent to the WeChat API, which
 * calls back onResp. For a successful authorization, GetWxCodeRequest exchanges the code for a
 * token. The token then either binds the WeChat account, when the request state marks a binding,
 * or is reported as a login to WxApiManager and WeChatEventDispatcher. A successful share posts
 * ShareSuccessEvent, and denials, cancellations and other errors are forwarded as error codes. The
 * activity finishes itself after handling an auth result, a share result or an error.
 */
package com.zenvidor.hongyan.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.request.AccountBindRequest;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.DialogConfig;
import com.zenvidor.hongyan.android.function.share.ShareSuccessEvent;
import com.zenvidor.hongyan.android.thirdparty.wechat.WeChatEventDispatcher;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // This activity creates its own IWXAPI for the app id instead of using the shared
        // sfApplication.wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getIntent returns the new intent; otherwise the intent from the
        // first launch would be handled again.
        setIntent(intent);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode selects the branch, and only ERR_OK goes on to the token exchange or the share
        // handling.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // finish is called before notifying. WxApiManager delivers to its listener through
                // sfApplication.postToMain, not inside this call.
                finish();
                WxApiManager.notifyError(baseResp.errCode);
                WeChatEventDispatcher.dispatchResponseCode(baseResp.errCode);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登录授权
                    // For auth responses the SDK object is a SendAuth.Resp, and state echoes the
                    // value set on the SendAuth.Req that started the flow.
                    String code = ((SendAuth.Resp) baseResp).code;
                    final String state = ((SendAuth.Resp) baseResp).state;
                    new GetWxCodeRequest(code, new BaseRequest.ResponseCallback<GetWxCodeRequest.WXAccessToken>() {
                        @Override
                        public void onSuccess(GetWxCodeRequest.WXAccessToken result) {
                            final String openid = result.getOpenid();
                            final String accessToken = result.getAccess_token();
                            final String fresh = result.getRefresh_token();
                            // Only the literal state hongyan_wx_bind_account marks a binding
                            // request. Any other state, including null, is treated as a login.
                            if ("hongyan_wx_bind_account".equals(state)) {
                                //绑定微信账号
                                new AccountBindRequest(ServerUrls.apiUrl("useraccountbind")
                                        , "weixin", accessToken, openid, new BaseRequest.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // Binding success posts a DialogConfig with index 3 and
                                        // enabled false. Failure posts index 3 with enabled true
                                        // and the first error message as text.
                                        DialogConfig config = new DialogConfig();
                                        config.enabled = false;
                                        config.index = 3;
                                        sfApplication.postEvent(config);
                                    }

                                    @Override
                                    public void onLoadError(ApiError error) {
                                        DialogConfig config = new DialogConfig();
                                        config.enabled = true;
                                        config.index = 3;
                                        config.text = error.getFirstMessage();
                                        sfApplication.postEvent(config);
                                    }
                                }).getRequest();
                                // The activity finishes right after sending the bind request, so
                                // the bind callbacks run after it has closed; they only post
                                // events.
                                finish();
                            } else {//登录
                                finish();
                                WxApiManager.notifySuccess(state, openid, accessToken, fresh);
                                // Login results go to both channels. WxApiManager's one-shot
                                // listener gets the state, openid and both tokens, and
                                // WeChatEventDispatcher also gets expires_in and unionid.
                                WeChatEventDispatcher.dispatchAuth(state, openid, result.getExpires_in(), accessToken, fresh, result.getUnionid());
                            }
                        }

                        @Override
                        public void onLoadError(ApiError error) {
                            finish();
                            // A failed token exchange is reported to both channels with error code
                            // 0.
                            WxApiManager.notifyError(0);
                            WeChatEventDispatcher.dispatchResponseCode(0);
                        }
                    }).postRequest();

                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                    // A share success posts an event, shows a toast, then closes the activity.
                    sfApplication.postEvent(new ShareSuccessEvent());
                    ToastUtil.showToast(R.string.share_success);
                    finish();
                }
                break;
            default:
                finish();
                WxApiManager.notifyError(baseResp.errCode);
                WeChatEventDispatcher.dispatchResponseCode(baseResp.errCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here drops any listener that was never notified, as in the binding and share
        // paths, so a later authorize starts with no leftover listener.
        WxApiManager.clearListener();
    }
}
