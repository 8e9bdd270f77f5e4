/*
 * Requests who_view_my_space_list2 and passes the reply back as a raw JSONObject for the caller to
 * read.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhoViewMySpaceRequest extends BaseRequest {

    public WhoViewMySpaceRequest(ResponseCallback<JSONObject> responseCallback) {
        super(ServerUrls.apiUrl("who_view_my_space_list2"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than a map, so any code reading these params must accept null.
        return null;
    }

    @Override
    public JSONObject parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        return obj;
    }
}
