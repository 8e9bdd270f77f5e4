/*
 * Requests a user's call prices and status from user/beautychatprice and turns the JSON reply into
 * a BeautyVoiceOrVideoInfoBean.
 */
package com.zenvidor.hongyan.android.function.plugin.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyVoiceOrVideoInfoRequest extends BaseRequest<BeautyVoiceOrVideoInfoBean> {

    private String userId;

    public BeautyVoiceOrVideoInfoRequest(String userId, ResponseCallback<BeautyVoiceOrVideoInfoBean> callback) {
        super(ServerUrls.apiUrl("user/beautychatprice"), callback);
        this.userId = userId;
        // Called only after userId has been set. The other request classes in this package do not
        // call prepare.
        prepare();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null userId is sent as the text "null", because String.valueOf of a null object
        // returns that string.
        params.put("beauty_uid", String.valueOf(userId));
        return params;
    }

    @Override
    public BeautyVoiceOrVideoInfoBean parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        Logger.log("----BeautyVoiceOrVideoInfoRequest------"+jsonObject.toString());
        // Gson maps the whole JSON object onto the bean by field name.
        return jsonObject != null ? new Gson().fromJson(jsonObject.toString(), BeautyVoiceOrVideoInfoBean.class) : null;
    }
}
