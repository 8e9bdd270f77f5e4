/*
 * Fetches the count of newly added fans with no parameters and returns it as an Integer.
 */
package com.zenvidor.hongyan.android.common.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadFansCountRequest extends BaseRequest {
    public UnreadFansCountRequest(ResponseCallback<Integer> listener) {
        super(ServerUrls.apiUrl("common_newaddedfans_num"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseCount(jsonObject);
    }

    public Integer parseCount(JSONObject json) throws JSONException, IllegalStateException {
        // optInt returns 0 when num is absent or not numeric, so a malformed reply reads as no new
        // fans.
        return json.optInt("num");
    }
}
