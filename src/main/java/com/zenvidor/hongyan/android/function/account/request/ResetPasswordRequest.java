/*
 * Resets the password for a mobile number using a token, posting to a URL chosen by getUrl. Only
 * the new password is Base64-encoded, and the reply JSON is returned unchanged.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequest<JSONObject> {

    /**
     * true selects the api path and false the beauty API path, both named resetpwd; the
     * constructor takes the result rather than picking one itself.
     */
    public static String getUrl(boolean isApi) {
        return isApi ? ServerUrls.apiUrl("resetpwd") : ServerUrls.beautyApiUrl("resetpwd");
    }

    private String mobile;
    private String token;
    private String newPassword;

    public ResetPasswordRequest(String url, String mobile, String token, String newPassword, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.mobile = mobile;
        this.token = token;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // mobile and token are sent as passed, so null values still occupy their keys.
        params.put("token", token);
        params.put("newpassword", Base64Util.encode(newPassword));
        return params;
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        return respond;
    }
}
