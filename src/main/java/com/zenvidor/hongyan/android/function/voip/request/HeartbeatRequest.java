/*
 * Pings the server and sets the account's status from whether the reply contains time.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 心跳请求
 */
public class HeartbeatRequest extends BaseRequest<JSONObject> {

    public HeartbeatRequest(ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("user/heartbeat"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // No parameters are sent.
        return null;
    }

    @Override
    public JSONObject parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        // A reply with the key time sets status 0, and any other reply sets 1. The method returns
        // null, so the parsed value is always null.
        if (data.has("time")) {
            AccountManager.getInstance().setShenheStatus(0);
        } else {
            AccountManager.getInstance().setShenheStatus(1);
        }
        return null;
    }
}
