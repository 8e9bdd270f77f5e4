/*
 * Posts a mobile number and a token to the beauty/checkruzhutoken endpoint built by
 * ServerUrls.apiUrl. The reply body is not read.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRuzhuTokenRequest extends BaseRequest<String> {
    private String mobile;
    private String token;

    public CheckRuzhuTokenRequest(String mobile, String token, ResponseCallback<String> callback) {
        super(ServerUrls.apiUrl("beauty/checkruzhutoken"), callback);
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<>();
        ret.put("mobile", mobile);
        ret.put("token", token);
        return ret;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    /**
     * Ignores json and returns null in every case, so the callback's result value carries nothing
     * from the body.
     */
    public String parseJson(JSONObject json) throws JSONException, IllegalStateException {
        return null;
    }
}
