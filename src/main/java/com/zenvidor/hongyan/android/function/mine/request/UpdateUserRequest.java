package com.zenvidor.hongyan.android.function.mine.request;

import org.json.JSONObject;

/**
 * 修改用户资料的一项 (updateuser 接口): 提交 key=value
 */
public class UpdateUserRequest extends FormRequest {

    public UpdateUserRequest(String url, String key, String value,
                             ResponseCallback<JSONObject> responseCallback) {
        super(url, key, value, responseCallback);
    }
}
