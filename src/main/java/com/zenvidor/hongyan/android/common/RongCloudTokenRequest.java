/*
 * Fetches a Rong Cloud token from the main API base whatever the account, sending no parameters;
 * parseResponse delegates to parseToken, which reads the token field.
 */
package com.zenvidor.hongyan.android.common;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class RongCloudTokenRequest extends BaseRequest<String> {

    public RongCloudTokenRequest(ResponseCallback<String> callback) {
        super(ServerUrls.apiUrl("rongcloudtoken"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseToken(jsonObject);
    }

    public String parseToken(JSONObject jsonObject) throws JSONException,
            IllegalStateException {
        // optString avoids a JSONException when the token field is missing.
        return jsonObject.optString("token");
    }
}
