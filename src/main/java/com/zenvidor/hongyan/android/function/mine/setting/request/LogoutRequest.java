/*
 * Logout call to the user logout endpoint that sends no parameters and yields no parsed value.
 */
package com.zenvidor.hongyan.android.function.mine.setting.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends BaseRequest<String> {
    public LogoutRequest(ResponseCallback<String> callback) {
        super(ServerUrls.userUrl("logout"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject body) throws JSONException, IllegalStateException {
        // Always returns null whatever the body holds, so onSuccess receives null and callers can
        // only react to completion.
        return null;
    }
}
