/*
 * Checks whether the user blackId is blacklisted; the id is posted as black_id and the reply body
 * is not parsed.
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
public class CommonBlacklistIsRequest extends BaseRequest<Integer> {

    private String blackId;

    /**
     * Unlike the u_id variant, this constructor does not call init().
     */
    public CommonBlacklistIsRequest(String blackId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("common_blacklist_is"), callback);
        this.blackId = blackId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("black_id", blackId);
        return map;
    }

    @Override
    public Integer parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return null;
    }
}
