/*
 * Requests a random nickname from the API with no parameters, and maps the whole reply object onto
 * RandNickNameBean through Gson.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.bean.RandNickNameBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RandNickNameRequest extends BaseRequest<RandNickNameBean> {
    public RandNickNameRequest(ResponseCallback<RandNickNameBean> callback) {
        super(ServerUrls.apiUrl("randnickname"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // No parameters are supplied; the map itself is null, not empty.
        return null;
    }

    @Override
    public RandNickNameBean parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseRandNickName(json);
    }

    /**
     * 解析随机昵称信息
     */
    public RandNickNameBean parseRandNickName(JSONObject json) throws JSONException, IllegalStateException {
        RandNickNameBean randNickNameformation = null;
        // A null reply yields a null bean instead of an exception.
        if (json != null) {
            Gson gson = new Gson();
            // The JSON is turned back into text because Gson parses strings, not org.json objects;
            // fields the bean does not declare are ignored.
            String listString = json.toString();
            Type type = new TypeToken<RandNickNameBean>() {
            }.getType();
            randNickNameformation = gson.fromJson(listString, type);
        }
        return randNickNameformation;
    }
}
