/*
 * Calls room/heartbeat with a room id and a microphone value and maps the reply to a
 * RoomHeartBeatBean. The constructor fixes both values, so a new instance is needed whenever
 * either one changes. getParams sends the values as room_id and microphone, and parseResponse
 * passes the reply to parseBody.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHeartBeatRequest extends BaseRequest {
    private int roomId;
    private int microphone;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public RoomHeartBeatRequest(int roomId, int microphone, ResponseCallback<RoomHeartBeatBean> callback) {
        super(ServerUrls.apiUrl("room/heartbeat"), callback);
        this.roomId = roomId;
        this.microphone = microphone;
    }

    /**
     * The microphone int is sent as text exactly as passed, for example 0 as "0"; no range is
     * checked here.
     */
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("microphone", String.valueOf(microphone));
        return params;
    }

    /**
     * A null response gives null. Otherwise Gson fills a RoomHeartBeatBean from the re-serialised
     * JSON, leaving fields with no matching key at their defaults.
     */
    public RoomHeartBeatBean parseBody(JSONObject response) throws JSONException, IllegalStateException {
        RoomHeartBeatBean roomHeartBeatBean = null;
        if (response != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<RoomHeartBeatBean>() {
            }.getType();
            roomHeartBeatBean = gson.fromJson(response.toString(), type);
        }
        return roomHeartBeatBean;
    }

}
