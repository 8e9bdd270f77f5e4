package com.zenvidor.hongyan.android.thirdparty.wechat;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.utils.request.VolleyRequests;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录：拉起微信授权（snsapi_userinfo），WXEntryActivity 换到 access_token 后经 WeChatEventDispatcher 回到这里，
 * 再向微信取用户资料
 */
public class WeChatAccess extends ThirdPartyLogin<WxAccessResult> {

    private static final String LOGIN_STATE = "hongyan_wx_login";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private AccessCallback<WxAccessResult> callback;

    @Override
    public void login(Context context, AccessCallback<WxAccessResult> callback) {
        if (sfApplication.wxApi == null || !sfApplication.wxApi.isWXAppInstalled()) {
            callback.onFailure(context.getString(R.string.first_install_wx));
            return;
        }
        this.callback = callback;
        WeChatEventDispatcher.setReceiver(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = LOGIN_STATE;
        sfApplication.wxApi.sendReq(req);
    }

    void onResponseCode(int errCode) {
        AccessCallback<WxAccessResult> cb = callback;
        callback = null;
        if (cb != null) {
            cb.onFailure(ThirdPartyManager.getContext().getString(R.string.user_login_failure));
        }
    }

    void onAuth(String state, String openId, String accessToken) {
        final AccessCallback<WxAccessResult> cb = callback;
        callback = null;
        if (cb == null || !LOGIN_STATE.equals(state)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        VolleyRequests.sendJsonGetRequest(USER_INFO_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null || response.optInt("errcode", 0) != 0) {
                    cb.onFailure(ThirdPartyManager.getContext().getString(R.string.user_login_failure));
                    return;
                }
                cb.onSuccess(new Gson().fromJson(response.toString(), WxAccessResult.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onFailure(ThirdPartyManager.getContext().getString(R.string.user_login_failure));
            }
        });
    }
}
