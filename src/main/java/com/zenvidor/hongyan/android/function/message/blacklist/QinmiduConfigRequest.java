/*
 * Loads the intimacy configuration and returns it as a QinmiduConfig parsed by Gson.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.QinmiduConfig;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取亲密度配置信息
 */
public class QinmiduConfigRequest extends BaseRequest<QinmiduConfig> {


    /**
     * The endpoint is fixed, the constructor takes only the callback and it does not call init().
     */
    public QinmiduConfigRequest(ResponseCallback<QinmiduConfig> callback) {
        super(ServerUrls.apiUrl("talk_huihe_config"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public QinmiduConfig parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        Type type = new TypeToken<QinmiduConfig>() {
        }.getType();
        // The JSONObject is first rendered to text with JsonUtils, then Gson builds the config
        // from it using a TypeToken.
        QinmiduConfig result = gson.fromJson(JsonUtils.toJsonString(response), type);
        return result;
    }
}
