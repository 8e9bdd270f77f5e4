/*
 * Calls the callchargehistory endpoint and turns the response's list array into a List of strings
 * with Gson.
 */
package com.zenvidor.hongyan.android.function.buy.callcharge;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallHistoryRequest extends BaseRequest<List<String>> {

    public CallHistoryRequest(ResponseCallback<List<String>> responseCallback) {
        super(ServerUrls.apiUrl("callchargehistory"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public List<String> parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseList(response);
    }

    public List<String> parseList(JSONObject object) throws JSONException, IllegalStateException {
        List<String> item = null;
        // optJSONArray returns null for both a missing key and a non-array value, so {"list":"x"}
        // yields null while {"list":["a","b"]} yields a two-element list; the array is turned back
        // into text for Gson to parse.
        if (object != null && object.optJSONArray("list") != null) {
            Gson gson = new Gson();
            item = gson.fromJson(object.optJSONArray("list").toString(), new TypeToken<List<String>>() {
            }.getType());
        }
        return item;
    }
}
