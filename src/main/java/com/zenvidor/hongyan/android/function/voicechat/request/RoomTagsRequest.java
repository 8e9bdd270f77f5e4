/*
 * Calls room/tags with no parameters of its own and returns the JSON reply as is, through
 * parseResponse and parseBody.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomTagsRequest extends BaseRequest {

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public RoomTagsRequest(ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/tags"), callback);
    }

    /**
     * Returns null in place of a parameter map.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * The result is data itself when data is non-null and null otherwise, so it always equals the
     * input.
     */
    public JSONObject parseBody(JSONObject data) throws JSONException, IllegalStateException {
        JSONObject jsonObject = null;
        if (data != null) {
            jsonObject = data;
        }
        return jsonObject;
    }
}
