/*
 * Loads the call history from the server and parses the whole reply into a CallFriendBean with
 * Gson.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.CallFriendBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallFriendHistoryRequest extends BaseRequest<CallFriendBean> {

    public CallFriendHistoryRequest(ResponseCallback<CallFriendBean> callback) {
        super(ServerUrls.apiUrl("user/call/history"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public CallFriendBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), CallFriendBean.class);
    }
}
