/*
 * Requests the beautyspacehoneytop data for one beauty_uid and returns the reply as the raw
 * JSONObject, leaving all field access to the caller.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautySpaceHoneyTopRequest extends BaseRequest {
    private GirlDetailCache girlDetailCache;

    /**
     * @param beautyUid              美女uid
     * @param reponseCallback        回调
     */
    public BeautySpaceHoneyTopRequest(String beautyUid, ResponseCallback reponseCallback) {
        super(ServerUrls.apiUrl("beautyspacehoneytop"), reponseCallback);
        this.beautyUid = beautyUid;
        // getInstance creates the shared GirlDetailCache if none exists yet, so building this
        // request also makes sure that singleton is present.
        girlDetailCache = GirlDetailCache.getInstance();
    }

    private String beautyUid;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("beauty_uid", beautyUid);
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        // The same object that arrives is returned unchanged, with no copy or check, null
        // included.
        return data;

    }
}
