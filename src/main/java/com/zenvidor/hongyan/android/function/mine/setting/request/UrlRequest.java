/*
 * Request to a caller-supplied URL with no parameters, whose result is the "url" field of the
 * response body.
 */
package com.zenvidor.hongyan.android.function.mine.setting.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequest extends BaseRequest<String> {
    public UrlRequest(String url, ResponseCallback callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject body) throws JSONException, IllegalStateException {
        // optString yields "" when the body has no "url" key.
        return body.optString("url");
    }
}
