/*
 * Calls room/follow with a room id and an integer type and returns the JSON reply unchanged. Both
 * values are fixed in the constructor. parseResponse forwards the reply to parseBody, which
 * returns it as is.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomFollowRequest extends BaseRequest {
    private int roomId;
    private int type;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public RoomFollowRequest(int room_id, int type, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/follow"), callback);
        this.roomId = room_id;
        this.type = type;
    }

    /**
     * Both ints are sent as decimal strings; for example, type 1 becomes "1".
     */
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("type", String.valueOf(type));
        return params;
    }

    public JSONObject parseBody(JSONObject data) throws JSONException, IllegalStateException {
        return data;
    }


}
