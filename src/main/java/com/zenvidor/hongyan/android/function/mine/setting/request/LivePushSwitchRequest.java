/*
 * Sends the user's live-message push switch to the setuserlivemessagepush endpoint and returns the
 * switch value read from the response.
 */
package com.zenvidor.hongyan.android.function.mine.setting.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushSwitchRequest extends BaseRequest<Integer> {
    private String switchValue;

    public LivePushSwitchRequest(String switchValue, ResponseCallback callback) {
        super(ServerUrls.apiUrl("setuserlivemessagepush"), callback);
        this.switchValue = switchValue;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The switch value is sent unchanged as the only parameter.
        map.put("switch", switchValue);
        return map;
    }

    @Override
    public Integer parseResponse(JSONObject body) throws JSONException {
        // optInt returns 0 when the "switch" key is missing or not numeric.
        return body.optInt("switch");
    }
}
