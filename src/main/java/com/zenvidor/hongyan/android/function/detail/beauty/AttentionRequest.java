/*
 * Sends a follow-state change for one user id to the common_change_attend endpoint and produces no
 * parsed result. The id given to the constructor is stored and read back by getParams as
 * attend_u_id. parseResponse writes the whole reply to the dev log and returns null for every
 * reply, so the ResponseCallback<String> is never given a string built from the response.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionRequest extends BaseRequest {
    private String attendUserId;

    public AttentionRequest(ResponseCallback<String> callback,String id){
        super(ServerUrls.apiUrl("common_change_attend"),callback);
        attendUserId = id;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // HashMap accepts null, so a null id from the constructor is stored as a null value rather
        // than rejected.
        map.put("attend_u_id", attendUserId);
        return map;
    }

    @Override
    public String parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        Logger.log("dev", "AttentionDataRequest========" + obj.toString());
        return null;
    }
}
