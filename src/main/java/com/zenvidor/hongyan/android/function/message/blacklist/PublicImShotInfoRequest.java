/*
 * Fetches short IM profiles for a list of user ids and returns them as a map from id to
 * HongyanImUserInfo. getParams spreads the ids into indexed fields. parseResponse lets Gson read
 * the reply as a map keyed by user id, then writes each key back into its value's userId.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class PublicImShotInfoRequest extends BaseRequest<Map<String, HongyanImUserInfo>> {

    private List<String> userIds;

    public PublicImShotInfoRequest(List<String> userIds, ResponseCallback<Map<String, HongyanImUserInfo>> callback) {
        super(ServerUrls.apiUrl("publicimshotinfo"), callback);
        this.userIds = userIds;
        init();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < userIds.size(); i++) {
            // Indexed keys keep list order and allow repeats; for example, ["7","9"] becomes
            // ids[0]=7 and ids[1]=9, and an empty list sends no ids.
            map.put("ids[" + i + "]", userIds.get(i));
        }
        return map;
    }

    @Override
    public HashMap<String, HongyanImUserInfo> parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, HongyanImUserInfo>>() {
        }.getType();
        HashMap<String, HongyanImUserInfo> map = null;
        map = gson.fromJson(response.toString(), type);
        Set<String> keys;
        // Null values are skipped; every other value has its userId set to the key it was stored
        // under.
        if (map != null && (keys = map.keySet()) != null) {
            for (String k : keys) {
                HongyanImUserInfo info = map.get(k);
                if (info != null) {
                    info.setUserId(k);
                }
            }
        }
        return map;
    }
}
