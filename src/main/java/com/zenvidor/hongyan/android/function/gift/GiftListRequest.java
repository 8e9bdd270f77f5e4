/*
 * Requests the full gift catalogue with no parameters and hands the response JSON to the callback
 * unchanged; GiftManager's handler reads its "list" and "nums_config" fields.
 */
package com.zenvidor.hongyan.android.function.gift;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListRequest extends BaseRequest{

    public GiftListRequest(ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("giftlist_all_v2"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * Nothing is decoded here, so either field may be absent from the object the callback
     * receives.
     */
    public JSONObject parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return jsonObject;
    }
}
