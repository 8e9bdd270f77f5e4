/*
 * Calls room/pk/takeside with a room id, a string pk id and a team number, and returns the JSON
 * reply unchanged. All three values are fixed in the constructor and read by getParams.
 * parseResponse forwards the reply to parseBody.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PkTakeSideRequest extends BaseRequest {
    private int roomId;
    private String pkId;
    private int teamNum;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public PkTakeSideRequest(int room_id, String pk_id, int teamNum, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("room/pk/takeside"), callback);
        this.roomId = room_id;
        this.pkId = pk_id;
        this.teamNum = teamNum;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        // pkId is put in as given, while the int fields are converted to text. HashMap accepts
        // null values, so a null pkId is stored as null rather than rejected here.
        params.put("pk_id", pkId);
        params.put("team_num", String.valueOf(teamNum));
        return params;
    }

    public JSONObject parseBody(JSONObject data) throws JSONException, IllegalStateException {
        return data;
    }


}
