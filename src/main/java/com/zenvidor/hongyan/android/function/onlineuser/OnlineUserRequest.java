package com.zenvidor.hongyan.android.function.onlineuser;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取聊天室的在线用户
 */
public class OnlineUserRequest extends BaseRequest<OnlineUserBean> {
    private String roomId;

    public OnlineUserRequest(ResponseCallback<OnlineUserBean> callback, String roomId) {
        super(ServerUrls.apiUrl("room/online_users"), callback);
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        return params;
    }

    @Override
    public OnlineUserBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return new Gson().fromJson(data.toString(), OnlineUserBean.class);
    }

    /**
     * 页面销毁时调用: 取消请求, 不再回调
     */
    public void release() {
        cancelRequest();
    }
}
