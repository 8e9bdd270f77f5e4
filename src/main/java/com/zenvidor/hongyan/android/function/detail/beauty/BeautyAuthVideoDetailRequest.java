/*
 * Fetches the detail record for one beauty_uid from beauty_auth_video/detail and turns the whole
 * JSON reply into a BeautyAuthVideoDetailBean with Gson. The uid given to the constructor is the
 * only request parameter.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.detail.bean.BeautyAuthVideoDetailBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyAuthVideoDetailRequest extends BaseRequest {
    private String beautyUid;

    public BeautyAuthVideoDetailRequest(ResponseCallback<BeautyAuthVideoDetailBean> callback, String beautyUid) {
        super(ServerUrls.apiUrl("beauty_auth_video/detail"), callback);
        this.beautyUid = beautyUid;
    }


    @Override
    public BeautyAuthVideoDetailBean parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        // Gson maps the reply's keys onto the bean's fields and skips keys that have no matching
        // field. obj must be non-null, because toString is called on it directly.
        BeautyAuthVideoDetailBean bean = gson.fromJson(obj.toString(), BeautyAuthVideoDetailBean.class);
        return bean;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("beauty_uid", beautyUid);
        return params;
    }
}
