/*
 * Fetches last week's top star-beauty result without parameters and maps the whole response object
 * onto StartBeautyTopBean.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StartBeautyTopBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LastWeekTopRequest extends BaseRequest {
    public LastWeekTopRequest(ResponseCallback<StartBeautyTopBean> callback) {
        super(ServerUrls.apiUrl("last_week_star_beauty_top"), callback);
    }
    @Override
    public Map<String, String> getParams() {
        return null;
    }
    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseTop(data);
    }
    public StartBeautyTopBean parseTop(JSONObject data) throws JSONException, IllegalStateException {
        // An empty object is treated like a missing body and yields null, which StarBeautyManager
        // still stores while marking the top result as loaded.
        if (data == null || data.toString().equals("{}")) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(data.toString(), StartBeautyTopBean.class);
    }
}
