/*
 * Calls room/redpacket/draw for one red packet in a room and turns the JSON reply into a
 * GetRedEnvelopeBean. The constructor stores the room id and packet id, and getParams sends them
 * as room_id and red_packet_id. parseResponse passes the reply to parseBody for Gson mapping.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.GetRedEnvelopeBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawRedEnvelopeRequest extends BaseRequest {
    private int roomId;
    private int redPacketId;

    public DrawRedEnvelopeRequest(int roomId, int redPacketId, ResponseCallback<GetRedEnvelopeBean> callback) {
        super(ServerUrls.apiUrl("room/redpacket/draw"), callback);
        this.roomId = roomId;
        this.redPacketId = redPacketId;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    /**
     * The ints are turned into text by string concatenation, so roomId 5 becomes "5".
     */
    @Override
    public Map<String, String> getParams() {
        Map params = new HashMap();
        params.put("room_id", roomId + "");
        params.put("red_packet_id", redPacketId + "");
        return params;
    }

    /**
     * The reply is serialised back to text with toString and mapped by Gson in one step. Fields
     * absent from the JSON keep the bean's default values.
     */
    public GetRedEnvelopeBean parseBody(JSONObject data) throws JSONException, IllegalStateException {
        return new Gson().fromJson(data.toString(), new TypeToken<GetRedEnvelopeBean>() {
        }.getType());
    }
}
