/*
 * Fetches user/basic with no parameters and maps the whole reply onto UserBasicBean with Gson.
 */
package com.zenvidor.hongyan.android.common.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.UserBasicBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBasicRequest extends BaseRequest {
    public UserBasicRequest(ResponseCallback<UserBasicBean> listener) {
        super(ServerUrls.apiUrl("user/basic"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseUserBasic(jsonObject);
    }

    public UserBasicBean parseUserBasic(JSONObject json) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        // Only first_gold_charge and hide_give are read by field name; other keys are ignored and
        // missing ones stay 0.
        return gson.fromJson(json.toString(), UserBasicBean.class);
    }
}
