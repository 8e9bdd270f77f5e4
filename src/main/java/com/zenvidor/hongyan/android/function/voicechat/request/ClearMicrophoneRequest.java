/*
 * Calls room/clear_microphone for one room with a numeric num value and hands the server's JSON
 * reply back unchanged. The constructor fixes the URL and both values. getParams turns the values
 * into string parameters. parseResponse routes the reply through parseBody, which returns it as
 * is.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearMicrophoneRequest extends BaseRequest {
    private int roomId;
    private int num;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public ClearMicrophoneRequest(int roomId, int num, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/clear_microphone"), callback);
        this.roomId = roomId;
        this.num = num;
    }

    /**
     * A new map is built on each call and both ints are sent as decimal text; for example, roomId
     * 12 and num 3 become room_id "12" and num "3".
     */
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("num", String.valueOf(num));
        return params;
    }

    public JSONObject parseBody(JSONObject data) throws JSONException, IllegalStateException {
        return data;
    }


}
