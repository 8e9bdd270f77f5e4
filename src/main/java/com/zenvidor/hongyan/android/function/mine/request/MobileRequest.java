/*
 * Posts a single mobile number to a caller-supplied URL and returns the reply JSON unchanged. Its
 * parameters and parsing match MobileCheckRequest; only the URL the caller passes tells them
 * apart.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileRequest extends BaseRequest<JSONObject> {
    private String mobile;
    public final String tag = getClass().getSimpleName();
    public MobileRequest(String url, String mobile, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.mobile = mobile;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("mobile", mobile);
        return ret;
    }

    @Override
    public JSONObject parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    /**
     * Returns the object it receives, so the callback reads the fields it needs itself.
     */
    public JSONObject parseJson(JSONObject json) throws JSONException, IllegalStateException {

        return json;
    }
}
