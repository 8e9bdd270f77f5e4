/*
 * Loads a beauty's profile from the beautyspacebeautyinfo endpoint, keyed by the uid passed to the
 * constructor, and converts the reply into a GirlBean with Gson. The callback is a raw
 * ResponseCallback, so nothing at compile time ties its result type to GirlBean.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyInfoRequest extends BaseRequest {
    public BeautyInfoRequest(String uid, ResponseCallback reponseCallback) {
        super(ServerUrls.apiUrl("beautyspacebeautyinfo"), reponseCallback);
        this.beautyUid = uid;
    }

    private String beautyUid;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("beauty_uid", beautyUid);
        return params;
    }

    @Override
    public GirlBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        // A null reply yields null instead of throwing, so whoever receives the result must handle
        // a missing bean.
        if (data != null) {
            Gson gson = new Gson();
            GirlBean beautyBean = gson.fromJson(data.toString(), GirlBean.class);

            return beautyBean;
        }

        return null;

    }
}
