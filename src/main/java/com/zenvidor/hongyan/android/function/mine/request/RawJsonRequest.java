/*
 * Sends a generic request to a URL chosen by the caller with no parameters of its own, and
 * delivers the server's JSON object to the callback exactly as received.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonRequest extends BaseRequest<JSONObject> {
    private final String tag = getClass().getSimpleName();

    public RawJsonRequest(String url,
                          ResponseCallback<JSONObject> responseCallback) {
        super(url, responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * Returning the object itself means no field is checked here. Callers must cope with whatever
     * shape arrives.
     */
    @Override
    public JSONObject parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return response;

    }

}
