/*
 * Calls room/sendmsg with only a room id and returns the JSON reply unchanged. No other value is
 * among the parameters this class supplies. parseResponse forwards the reply to parseBody, which
 * returns it as is.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest extends BaseRequest {
    private int roomId;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public SendMessageRequest(int room_id, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/sendmsg"), callback);
        this.roomId = room_id;
    }

    /**
     * Only room_id is put in the map, as decimal text, in a new map on each call.
     */
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return params;
    }

    public JSONObject parseBody(JSONObject response) throws JSONException, IllegalStateException {
        return response;
    }


}
