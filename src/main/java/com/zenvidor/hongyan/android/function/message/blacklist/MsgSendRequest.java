/*
 * Sends one chat message: the MessageSendBean is serialized to JSON with Gson, encrypted with
 * SignUtil and posted as the single jsonstring field. The constructor stores the message before
 * calling init(), and the reply is parsed into a MsgSendBean.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import android.util.Log;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.MessageSendBean;
import com.zenvidor.hongyan.android.function.message.bean.MsgSendBean;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSendRequest extends BaseRequest<MsgSendBean> {

    private MessageSendBean message;

    public MsgSendRequest(MessageSendBean message, ResponseCallback<MsgSendBean> callback) {
        super(ServerUrls.apiUrl("msgsend"), callback);
        this.message = message;
        init();
    }

    @Override
    public Map<String, String> getParams() {
        // Serialization happens on each getParams call, so changes made to the message object
        // after construction appear in the payload.
        String json = new Gson().toJson(message).toString();
        Log.i("jdoe", "json is:" + json);

        // 消息 JSON 加密后提交
        Map<String, String> map = new HashMap<>();
        // The encryption key is the value of getToken with a fixed suffix appended, so the payload
        // depends on the token held when parameters are built.
        map.put("jsonstring", SignUtil.encrypt(json, getToken() + "KEY_SUFFIX_PLACEHOLDER"));
        return map;
    }


    @Override
    public MsgSendBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), MsgSendBean.class);
    }

}
