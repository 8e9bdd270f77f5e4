/*
 * Fetches a user's identity or job authentication record. It posts only uid and maps the whole
 * response object onto IdAuthBean with Gson.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.function.mine.bean.IdAuthBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdAuthRequest extends BaseRequest<IdAuthBean> {

    private String uid;

    public IdAuthRequest(String url, String uid, ResponseCallback<IdAuthBean> callback) {
        super(url, callback);
        this.uid = uid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("uid", uid);
        return ret;
    }

    @Override
    public IdAuthBean parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    public IdAuthBean parseJson(JSONObject json) throws JSONException, IllegalStateException {
        IdAuthBean ret = null;
        Gson gson = new Gson();
        // Keys must match IdAuthBean field names such as job_name and working_card_url. Unknown
        // keys are ignored, and missing ones stay null or 0.
        ret = gson.fromJson(json.toString(), new TypeToken<IdAuthBean>() {
        }.getType());
        return ret;
    }
}
