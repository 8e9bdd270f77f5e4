/*
 * Sends a parameterless request to any URL and hands the reply JSON to the callback exactly as
 * received, with no field read or stored.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RawRequest extends BaseRequest<JSONObject> {
    public RawRequest(String url, ResponseCallback callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getParams() {
        // Null rather than an empty map: no parameters at all.
        return null;
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        return respond;
    }

}
