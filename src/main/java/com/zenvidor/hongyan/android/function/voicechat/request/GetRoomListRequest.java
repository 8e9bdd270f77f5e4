/*
 * Fetches the room list for one tag from room/get and converts the "rooms" array in the reply into
 * a list of VoiceChatRoomBean. The constructor stores the tag id and logs it under the "dev" tag.
 * getParams sends the tag id as tag_id, and parseResponse hands the reply to parseBody.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.voicechat.bean.VoiceChatRoomBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取房间列表 Request
 */

public class GetRoomListRequest extends BaseRequest {
    private int tagId;

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public GetRoomListRequest(int tagId, ResponseCallback<List<VoiceChatRoomBean>> callback) {
        super(ServerUrls.apiUrl("room/get"), callback);
        this.tagId = tagId;
        Logger.log("dev", "tag_id:"+tagId);
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("tag_id", String.valueOf(tagId));
        return params;
    }

    /**
     * Returns null, not an empty list, when data is null or when "rooms" is missing or is not a
     * JSON array. An empty "rooms" array gives an empty list.
     */
    public List<VoiceChatRoomBean> parseBody(JSONObject data) throws JSONException, IllegalStateException {
        List<VoiceChatRoomBean> getRoomList = null;
        if (data != null && data.optJSONArray("rooms") != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<VoiceChatRoomBean>>() {
            }.getType();
            // optString on an array value returns the array's JSON text. Gson then parses that
            // text with the List type token, so each element of the array becomes one
            // VoiceChatRoomBean.
            getRoomList = gson.fromJson(data.optString("rooms"), type);
        }
        return getRoomList;
    }
}
