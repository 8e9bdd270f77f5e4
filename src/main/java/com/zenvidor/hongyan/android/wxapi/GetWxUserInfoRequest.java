package com.zenvidor.hongyan.android.wxapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用微信授权得到的 access_token 和 openid 取微信用户信息（含 unionid）
 */
public class GetWxUserInfoRequest extends BaseRequest<GetWxUserInfoRequest.WXUserInfo> {

    private static final String URL = "https://api.weixin.qq.com/sns/userinfo";

    private final String accessToken;
    private final String openId;

    public GetWxUserInfoRequest(String accessToken, String openId, ResponseCallback<WXUserInfo> callback) {
        super(URL, callback);
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        return params;
    }

    @Override
    public WXUserInfo parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return new Gson().fromJson(data.toString(), WXUserInfo.class);
    }

    /**
     * 微信接口直接返回用户信息 JSON（出错时带 errcode），不经过应用服务端的 status 包装
     */
    public void send() {
        requesting = true;
        VolleyRequests.sendJsonGetRequest(URL, getParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requesting = false;
                if (response == null || response.optInt("errcode", 0) != 0) {
                    ApiError error = new ApiError();
                    error.addError(-2, response == null ? ApiError.serviceException : response.optString("errmsg"));
                    onError(error);
                    return;
                }
                WXUserInfo info;
                try {
                    info = parseResponse(response);
                } catch (Exception e) {
                    ApiError error = new ApiError();
                    error.addError(-4, ApiError.jsonException);
                    onError(error);
                    return;
                }
                if (simpleCallback != null) {
                    simpleCallback.onSuccess(info);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(info, requestType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiError error = new ApiError();
                error.addError(-3, ApiError.networkException);
                onError(error);
            }
        });
    }

    public static class WXUserInfo implements IBean {
        private String unionid;

        public String getUnionid() {
            return unionid;
        }
    }
}
