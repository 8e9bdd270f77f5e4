/*
 * Posts a mobile number, a Base64-encoded password and a token to a URL the caller chooses, and
 * returns the reply JSON untouched. It overrides parse rather than parseResponse, and routes the
 * body through its own parseResponse, which returns its input.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileTokenRequest extends BaseRequest<JSONObject> {
    private String mobile;
    private String password;
    private String token;

    public MobileTokenRequest(String url, String mobile, String password, String token, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.mobile = mobile;
        this.password = password;
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // Only the password is encoded; mobile and token go out as passed.
        params.put("password", Base64Util.encode(password));
        params.put("token", token);
        return params;
    }

    @Override
    public void onPrepare() {
        // Adds nothing to the base preparation step.
        super.onPrepare();
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    /**
     * Returns the same object it receives, so a null body gives a null result.
     */
    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        return respond;
    }
}
