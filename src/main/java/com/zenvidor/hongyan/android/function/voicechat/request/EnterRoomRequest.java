/*
 * Calls room/enter for one room id and maps the JSON reply to a ChatRoomDetailBean. getParams
 * supplies only room_id, and parseResponse forwards the reply to parseBody, which does the Gson
 * conversion.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomRequest extends BaseRequest {
    private int roomId;

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public EnterRoomRequest(int room_id, ResponseCallback<ChatRoomDetailBean> callback) {
        super(ServerUrls.apiUrl("room/enter"), callback);
        this.roomId = room_id;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return params;
    }

    /**
     * A null reply gives a null bean rather than an exception, so the result may be null.
     * Otherwise the JSON is turned back into text and Gson fills a ChatRoomDetailBean, leaving
     * absent fields at their defaults.
     */
    public ChatRoomDetailBean parseBody(JSONObject data) throws JSONException, IllegalStateException {
        ChatRoomDetailBean chatRoomDetailBean = null;
        if (data != null) {
            Gson gson = new Gson();
            // For a non-generic class this TypeToken gives the same target type as
            // ChatRoomDetailBean.class would.
            Type type = new TypeToken<ChatRoomDetailBean>() {
            }.getType();
            chatRoomDetailBean = gson.fromJson(data.toString(), type);
        }
        return chatRoomDetailBean;
    }
}
