/*
 * Asks whether a user is on the blacklist, sending the id as u_id rather than black_id, and
 * ignores the reply body.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否在黑名单
 */
public class CommonBlacklistIs2Request extends BaseRequest<Integer> {

    /**
     * 用户id
     */
    private String uId;

    public CommonBlacklistIs2Request(String uId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("common_blacklist_is2"), callback);
        this.uId = uId;
        // init() is invoked only after uId is assigned, so it runs with the field already set.
        init();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("u_id", uId);
        return map;
    }

    @Override
    public Integer parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return null;
    }
}
