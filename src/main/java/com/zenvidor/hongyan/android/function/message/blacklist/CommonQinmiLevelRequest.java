/*
 * Fetches intimacy-level configuration for one user, sending the id as u_id, and maps the reply
 * onto CommonQinmiLevelBean with Gson. The constructor stores the id before it calls init().
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.CommonQinmiLevelBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取亲密度配置信息
 */
public class CommonQinmiLevelRequest extends BaseRequest<CommonQinmiLevelBean> {

    /**
     * 用户id
     */
    private String uId;

    /**
     * init() is called only after uId is set.
     */
    public CommonQinmiLevelRequest(String uId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("common_qinmilevel"), callback);
        this.uId = uId;
        init();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("u_id", uId);
        return map;
    }

    @Override
    public CommonQinmiLevelBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // The full raw reply is logged before parsing, so it appears in the log even when Gson
        // then fails.
        Logger.log("asmith", "CommonQinmiLevelRequest=========" + response.toString());
        Gson gson = new Gson();
        // The reply text is read by Gson directly, with its fields matched by name onto the bean.
        return gson.fromJson(response.toString(), CommonQinmiLevelBean.class);
    }
}
