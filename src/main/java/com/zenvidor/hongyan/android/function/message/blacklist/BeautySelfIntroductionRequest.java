/*
 * Fetches one beauty user's self-introduction by uid and turns the JSON reply into a
 * MeiNvVideoBean. The constructor fixes the endpoint and stores the uid, and getParams sends it as
 * beauty_uid. parseResponse stores the raw reply in the recommend cache under that same uid, then
 * has Gson map it.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.MeiNvVideoBean;
import com.zenvidor.hongyan.android.function.recommend.cache.RecommendDataCache;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeautySelfIntroductionRequest extends BaseRequest<MeiNvVideoBean> {

    public String beautyUid;

    public BeautySelfIntroductionRequest(String beautyUid, ResponseCallback callback) {
        super(ServerUrls.apiUrl("imbeautyselfintroduction"), callback);
        this.beautyUid = beautyUid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        data.put("beauty_uid", beautyUid);
        return data;
    }

    @Override
    public MeiNvVideoBean parseResponse(JSONObject response) {

        // The reply is cached before parsing, so the raw reply is kept even if Gson then fails on
        // it.
        RecommendDataCache.getInstance().saveJson(beautyUid, response);

        Gson gson = new Gson();
        Type type = new TypeToken<MeiNvVideoBean>() {
        }.getType();
        return gson.fromJson(JsonUtils.toJsonString(response), type);
    }
}
