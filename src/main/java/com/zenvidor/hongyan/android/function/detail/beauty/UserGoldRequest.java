/*
 * Reads the gold value from the usergold endpoint and returns it as an Integer, sending an empty
 * parameter map.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGoldRequest extends BaseRequest{
    public UserGoldRequest(ResponseCallback<Integer> responseCallback) {
        super(ServerUrls.apiUrl("usergold"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Integer parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        // optInt gives 0 when gold is missing or not numeric, so a result of 0 cannot be told
        // apart from a reply that lacks the field.
        return obj.optInt("gold");
    }
}
