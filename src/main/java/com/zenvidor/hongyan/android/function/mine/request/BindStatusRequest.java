/*
 * Requests the user account bind-status endpoint from ServerUrls.apiUrl. It adds no parameters of
 * its own and hands the server's JSON object to the callback unchanged.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindStatusRequest extends BaseRequest<JSONObject> {

    public BindStatusRequest(ResponseCallback<JSONObject> responseCallback) {
        super(ServerUrls.apiUrl("useraccountbindstatus"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public JSONObject parseResponse(JSONObject response) throws JSONException,
            IllegalStateException {
        // No field is read here, so callers must pick the bind flags out of the raw object
        // themselves.
        return response;
    }

}
