/*
 * Requests the daily chat-count limits for one user by u_id and deserializes the whole reply into
 * CommonTalkLimitsBean. The constructor fixes the id and then calls init(), and getParams builds a
 * fresh map on each call.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日聊天上，美女和有钱用户的聊天次数限制
 */
public class CommonTalkLimitsRequest extends BaseRequest<CommonTalkLimitsBean> {

    private static final String TAG = CommonTalkLimitsRequest.class.getSimpleName();

    /**
     * 用户id
     */
    private String uId;

    public CommonTalkLimitsRequest(String uId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("common_talk_limits"), callback);
        this.uId = uId;
        init();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("u_id", uId);
        return map;
    }

    @Override
    public CommonTalkLimitsBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // Gson reads the JSONObject's text form directly; a type mismatch, such as a string where
        // the bean holds an object, makes fromJson throw instead of returning.
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), CommonTalkLimitsBean.class);
    }

}
