/*
 * Loads a user profile from the userinfo endpoint with no extra parameters. It first stores the
 * raw reply in UserCenterCache, then maps the same JSON onto GirlBean with Gson.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.usercache.UserCenterCache;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest<GirlBean> {
    public UserInfoRequest(ResponseCallback<GirlBean> callback) {
        super(ServerUrls.userUrl("userinfo"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public GirlBean parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    public GirlBean parseJson(JSONObject json) throws JSONException, IllegalStateException {
        GirlBean ret = null;
        if (json != null) {
            // Saving comes before parsing, so the cache keeps the raw reply even if Gson then
            // throws on a field of the wrong type.
            UserCenterCache.getInstance().saveData(json);
            Gson gson = new Gson();
            // Keys must match GirlBean field names; unknown keys are ignored.
            ret = gson.fromJson(json.toString(), new TypeToken<GirlBean>() {
            }.getType());
        }
        return ret;
    }
}
