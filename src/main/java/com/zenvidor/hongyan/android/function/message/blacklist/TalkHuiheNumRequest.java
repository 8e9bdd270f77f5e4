/*
 * Asks the server for the huihe count of one user, posting the id as u_id, and returns the huihe
 * integer from the reply.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取已回复的用户
 */
public class TalkHuiheNumRequest extends BaseRequest<Integer> {

    /**
     * 用户id
     */
    private String uId;

    public TalkHuiheNumRequest(String uId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("talk_huihe_num"), callback);
        this.uId = uId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("u_id", uId);
        return map;
    }

    @Override
    public Integer parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // getInt throws JSONException when huihe is missing or not numeric; a numeric string such
        // as "3" is coerced to 3.
        int huihe = response.getInt("huihe");
        return huihe;
    }
}
