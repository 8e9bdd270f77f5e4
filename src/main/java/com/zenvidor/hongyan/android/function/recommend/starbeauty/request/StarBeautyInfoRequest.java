/*
 * Fetches the short star-beauty info without parameters and maps the whole response onto
 * StarBeautyInfoBean, which StarBeautyManager caches.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarBeautyInfoRequest extends BaseRequest {
    public StarBeautyInfoRequest(ResponseCallback<StarBeautyInfoBean> callback) {
        super(ServerUrls.apiUrl("star_beauty_short_info"), callback);
    }
    @Override
    public Map<String, String> getParams() {
        return null;
    }
    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseInfo(data);
    }
    public StarBeautyInfoBean parseInfo(JSONObject data) throws JSONException, IllegalStateException {
        // Unlike the other parsers here, an empty object is not turned into null: Gson builds a
        // bean whose fields hold default values.
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(data.toString(), new TypeToken<StarBeautyInfoBean>() {}.getType());
    }
}
