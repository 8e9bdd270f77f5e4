/*
 * Exchanges a WeChat OAuth authorization code for an access token by calling the oauth2
 * access_token endpoint with the app id, secret, code and the authorization_code grant. Both send
 * methods pass the same parameters and the same pair of listeners. The success listener converts
 * the JSON reply into a WXAccessToken with Gson and hands it to whichever BaseRequest callbacks
 * are set. Each failure becomes an ApiError with a negative code and is routed to onError.
 */
package com.zenvidor.hongyan.android.wxapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.VolleyRequests;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWxCodeRequest extends BaseRequest {

    /**
     * The one-time code from the WeChat authorization response, sent unchanged as the code
     * parameter.
     */
    private String code;

    public GetWxCodeRequest(String code, BaseRequest.ResponseCallback callback) {
        super("https://api.weixin.qq.com/sns/oauth2/access_token", callback);
        this.code = code;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so both send methods see the same four parameters.
        Map<String, String> params = new HashMap<>();
        params.put("appid", AppConstants.wxAppId);
        params.put("secret", AppConstants.wxAppSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        return params;
    }

    @Override
    public void postRequest() {
        VolleyRequests.sendJsonGetRequest("https://api.weixin.qq.com/sns/oauth2/access_token", getParams(), createSuccessListener(), createErrorListener());
        // requesting is set after the send call returns and is cleared as the first step of the
        // success listener.
        requesting = true;
    }

    @Override
    public void getRequest() {
        VolleyRequests.sendJsonPostRequest("https://api.weixin.qq.com/sns/oauth2/access_token", getParams(), createSuccessListener(), createErrorListener());
        requesting = true;
    }

    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                requesting = false;
                // A null body is reported as -2, a JSON failure as -4, any other exception as -5,
                // and a Volley failure as -3.
                if (response != null) {
                    try {
                        // Parsing and both callbacks share one try block. An exception thrown
                        // inside a callback's onSuccess is therefore also reported through
                        // onError, as -5 unless it is a JSONException.
                        WXAccessToken result = parseToken(response);
                        // simpleCallback receives only the token, while resultCallback also gets
                        // requestType. When both are set, both are called, in this order.
                        if (simpleCallback != null) {
                            simpleCallback.onSuccess(result);
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess(result, requestType);
                        }
                    } catch (JSONException e) {
                        ApiError err = new ApiError();
                        err.addError(-4, ApiError.jsonException);
                        onError(err);
                        e.printStackTrace();
                    } catch (Exception e) {
                        ApiError err = new ApiError();
                        err.addError(-5, e.getMessage());
                        onError(err);
                        e.printStackTrace();
                    }

                } else {
                    ApiError err = new ApiError();
                    err.addError(-2, ApiError.serviceException);
                    onError(err);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiError err = new ApiError();
                // Every Volley failure, whatever its cause, is reported with the same code -3.
                err.addError(-3, ApiError.networkException);
                onError(err);
            }
        };
    }


    public WXAccessToken parseToken(JSONObject jo) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        // Gson maps JSON keys to fields by name, so the underscore field names of WXAccessToken
        // must match the endpoint's keys exactly. Keys with no field are ignored, and missing keys
        // leave their fields null.
        WXAccessToken result = gson.fromJson(jo.toString(), WXAccessToken.class);
        return result;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // Gives BaseRequest the same WXAccessToken that the success listener produces.
        return parseToken(response);
    }


    /**
     * Parsed response of the WeChat OAuth access_token endpoint.
     */
    public class WXAccessToken implements IBean {
        /**
         * Field names mirror the JSON keys of the token response, and expires_in is held as a
         * string.
         */
        private String access_token;
        private String expires_in;
        private String refresh_token;
        private String openid;
        private String scope;
        /**
         * unionid stays null when the reply carries no unionid key.
         */
        private String unionid;

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(String expires_in) {
            this.expires_in = expires_in;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }
    }
}
