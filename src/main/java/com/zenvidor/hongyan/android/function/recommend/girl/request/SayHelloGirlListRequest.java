/*
 * Fetches a list with no parameters and turns the list array into NewUserRecommendGirlBean objects
 * with Gson. No paging or state is kept between calls.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.NewUserRecommendGirlBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SayHelloGirlListRequest extends BaseRequest<List<NewUserRecommendGirlBean>> {

    public SayHelloGirlListRequest(
            ResponseCallback<List<NewUserRecommendGirlBean>> responseCallback) {
        super(ServerUrls.apiUrl("sayhellobeautys"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        // No parameters are supplied; null goes to the base class as it is.
        return null;
    }

    @Override
    public List<NewUserRecommendGirlBean> parseResponse(JSONObject jsonObject)
            throws JSONException, IllegalStateException {
        return parseSayHelloList(jsonObject);
    }

    public List<NewUserRecommendGirlBean> parseSayHelloList(JSONObject jsonObject)
            throws JSONException, IllegalStateException {
        // Without a list key the result is null, not an empty list, so callbacks must handle null.
        if (jsonObject.has("list")) {
            Gson mGson = new Gson();
            return mGson.fromJson(jsonObject.getString("list"),
                    new TypeToken<List<NewUserRecommendGirlBean>>() {
                    }.getType());
        }
        return null;
    }
}
