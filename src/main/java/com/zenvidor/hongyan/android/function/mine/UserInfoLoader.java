/*
 * Requests one user's profile from a caller-supplied URL, sending uid as a parameter only when it
 * is non-null. Each response object is first stored in UserCenterCache as raw JSON, then converted
 * to a UserBean with Gson. parseResponse returns that bean, and the user field keeps the latest
 * one.
 */
package com.zenvidor.hongyan.android.function.mine;

import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.usercache.UserCenterCache;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoLoader extends BaseRequest {
    private UserBean user = null;
    private String uid = null;

    public UserInfoLoader(String url, String uid, ResponseCallback<UserBean> callback) {
        super(url, callback);
        this.uid = uid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // With a null uid, the request sends an empty parameter map.
        if (uid != null) {
            params.put("uid", uid);
        }
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseUser(response);
    }

    public UserBean parseUser(JSONObject result) throws JSONException,
            IllegalStateException {
        // 加入缓存
        UserCenterCache.getInstance().saveData(result);

        user = new Gson().fromJson(JsonUtils.toJsonString(result),
                new TypeToken<UserBean>() {
                }.getType());
        return user;
    }

}
