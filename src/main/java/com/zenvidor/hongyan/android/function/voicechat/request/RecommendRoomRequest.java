/*
 * Calls room/recommend with no parameters of its own and maps the whole reply onto a
 * ChatRoomRecommBean with Gson.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomRecommBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐房间 Request
 */

public class RecommendRoomRequest extends BaseRequest {
    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public RecommendRoomRequest(ResponseCallback<ChatRoomRecommBean> callback) {
        super(ServerUrls.apiUrl("room/recommend"), callback);
    }

    /**
     * No parameters are supplied, and null is returned in place of an empty map.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * Because the target type is not generic, the class literal is passed directly instead of a
     * TypeToken. data is converted with toString before parsing.
     */
    public ChatRoomRecommBean parseBody(JSONObject data) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(data.toString(), ChatRoomRecommBean.class);
    }

}
