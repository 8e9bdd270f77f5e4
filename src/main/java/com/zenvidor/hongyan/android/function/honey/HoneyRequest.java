/*
 * Fetches intimacy data for one uid: it sends the uid as u_id to the qinmi_info API and maps the
 * whole response JSON onto a HoneyBean with Gson.
 */
package com.zenvidor.hongyan.android.function.honey;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HoneyRequest extends BaseRequest {
    private String uid;
    public HoneyRequest(String uid, ResponseCallback callback) {
        super(ServerUrls.apiUrl("qinmi_info"), callback);
        this.uid = uid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("u_id", uid);
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseHoneyBean(response);
    }

    /**
     * The full response object is turned back into a string and mapped onto HoneyBean, using a new
     * Gson instance on each call.
     */
    public HoneyBean parseHoneyBean(JSONObject response) throws JSONException, IllegalStateException {
        String data = response.toString();
        return new Gson().fromJson(data, HoneyBean.class);
    }
}
