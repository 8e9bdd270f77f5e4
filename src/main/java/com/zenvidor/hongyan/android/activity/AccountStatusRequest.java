package com.zenvidor.hongyan.android.activity;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询当前账号状态（是否被封禁）。status 为 1 时账号正常，其他状态按错误回调
 */
public class AccountStatusRequest extends BaseRequest<String> {

    public AccountStatusRequest(ResponseCallback<String> callback) {
        super(ServerUrls.userUrl("accountstatus"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public String parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return data == null ? "" : data.optString("status");
    }
}
