/*
 * Requests the star gift ranking for one beauty user and maps the JSON reply to a
 * BeautyStarGiftRankBean. The uid given to the constructor is sent as beauty_uid, and
 * parseResponse turns the JSONObject back into text with JsonUtils before handing it to Gson with
 * a TypeToken for the bean type.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.BeautyStarGiftRankBean;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyStarGiftRankRequest extends BaseRequest<BeautyStarGiftRankBean> {

    private String beautyUid;

    public BeautyStarGiftRankRequest(String beautyUid, ResponseCallback callback) {
        super(ServerUrls.apiUrl("beauty_start_beauty_star_gift_rank"), callback);
        this.beautyUid = beautyUid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_uid", beautyUid);
        return map;
    }

    @Override
    public BeautyStarGiftRankBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        Type type = new TypeToken<BeautyStarGiftRankBean>() {
        }.getType();
        return gson.fromJson(JsonUtils.toJsonString(response), type);
    }

}
