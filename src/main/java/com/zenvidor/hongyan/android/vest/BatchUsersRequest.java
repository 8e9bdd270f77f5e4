package com.zenvidor.hongyan.android.vest;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchUsersRequest extends BaseRequest {
    private String uids;

    public BatchUsersRequest(ResponseCallback<BeautyInfoBean> callback,String uids) {
        super(ServerUrls.apiUrl("batch/users"), callback);
        this.uids = uids;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bids",uids);
        return params;
    }

    @Override
    public Object parseResponse(JSONObject responseJson) throws JSONException, IllegalStateException {
        return parseBeauty(responseJson);
    }

    public BeautyInfoBean parseBeauty(JSONObject beauty) throws JSONException, IllegalStateException {
        return beauty != null ? new Gson().fromJson(beauty.toString(), BeautyInfoBean.class) : null;
    }
}
