/*
 * Sends a parameterless Rong Cloud user-refresh request; parseResponse hands the JSON to
 * parseResult, whose return value becomes the request's result.
 */
package com.zenvidor.hongyan.android.common;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class RongCloudUserRefreshRequest extends BaseRequest<String> {

    public RongCloudUserRefreshRequest(ResponseCallback<String> callback) {
        // userUrl is evaluated at construction, so the account's gender must be known by then to
        // pick the right base.
        super(ServerUrls.userUrl("rongclouduserrefresh"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseResult(jsonObject);
    }

    public String parseResult(JSONObject jsonObject) throws JSONException,
            IllegalStateException {
        return null;
    }
}
