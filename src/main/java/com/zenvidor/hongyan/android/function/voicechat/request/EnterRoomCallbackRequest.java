/*
 * Reports the result of entering a room to room/enter/callback by sending a room id and an error
 * code. It returns the raw JSON reply: parseResponse hands it to parseBody, which returns it
 * unchanged.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomCallbackRequest extends BaseRequest {
    private int roomId;
    private int errCode;

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    /**
     * The first argument is stored as roomId and sent as room_id, and the second is stored as
     * errCode and sent as err_code, whatever the parameter names say.
     */
    public EnterRoomCallbackRequest(int uid,int group_id, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/enter/callback"), callback);
        this.roomId = uid;
        this.errCode = group_id;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("err_code", String.valueOf(errCode));
        return params;
    }

    public JSONObject parseBody(JSONObject data) throws JSONException, IllegalStateException {
        return data;
    }

}
