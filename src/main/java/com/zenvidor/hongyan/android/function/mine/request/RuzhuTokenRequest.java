/*
 * Posts a mobile number to the beauty/ruzhutoken endpoint built by ServerUrls.apiUrl and returns
 * the reply's "scalar" field as a string.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuzhuTokenRequest extends BaseRequest<String> {

    private String mobile;

    public RuzhuTokenRequest(String mobile, ResponseCallback callback) {
        super(ServerUrls.apiUrl("beauty/ruzhutoken"), callback);
        this.mobile = mobile;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<>();
        ret.put("mobile", mobile);
        return ret;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    public String parseJson(JSONObject json) throws JSONException, IllegalStateException {
        // optString gives "" when "scalar" is absent, so the callback never has to handle a
        // missing key as an exception.
        return json.optString("scalar");
    }
}
