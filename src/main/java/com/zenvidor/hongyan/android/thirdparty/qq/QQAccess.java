package com.zenvidor.hongyan.android.thirdparty.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.utils.request.VolleyRequests;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 登录：QQ 授权拿到 openid 和 access_token 后，向 QQ 开放平台取用户资料（昵称、头像）。
 * 页面在 onActivityResult 里把结果交给 Tencent.onActivityResultData(..., QQAccess.getListener())
 */
public class QQAccess extends ThirdPartyLogin<QQAccessResult> {

    private static final String USER_INFO_URL = "https://graph.qq.com/user/get_user_info";

    private static IUiListener listener;

    public static IUiListener getListener() {
        return listener;
    }

    @Override
    public void login(Context context, final AccessCallback<QQAccessResult> callback) {
        if (!(context instanceof Activity)) {
            // QQ 授权需要从页面拉起
            callback.onFailure(failureMessage());
            return;
        }
        Activity activity = (Activity) context;
        Tencent tencent = Tencent.createInstance(AppConstants.qqAppId, activity);
        listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener = null;
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
                String openid = json == null ? null : json.optString("openid");
                String accessToken = json == null ? null : json.optString("access_token");
                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(accessToken)) {
                    callback.onFailure(failureMessage());
                    return;
                }
                loadUserInfo(openid, accessToken, callback);
            }

            @Override
            public void onError(UiError error) {
                listener = null;
                callback.onFailure(error != null && !TextUtils.isEmpty(error.errorMessage)
                        ? error.errorMessage : failureMessage());
            }

            @Override
            public void onCancel() {
                listener = null;
                callback.onFailure(failureMessage());
            }
        };
        tencent.login(activity, "all", listener);
    }

    private void loadUserInfo(final String openid, String accessToken, final AccessCallback<QQAccessResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("oauth_consumer_key", AppConstants.qqAppId);
        params.put("openid", openid);
        VolleyRequests.sendJsonGetRequest(USER_INFO_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null || response.optInt("ret", -1) != 0) {
                    callback.onFailure(response != null && !TextUtils.isEmpty(response.optString("msg"))
                            ? response.optString("msg") : failureMessage());
                    return;
                }
                callback.onSuccess(new QQAccessResult(openid, response.optString("nickname"),
                        response.optString("figureurl_qq_1")));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(failureMessage());
            }
        });
    }

    private static String failureMessage() {
        return ThirdPartyManager.getContext().getString(R.string.user_login_failure);
    }
}
