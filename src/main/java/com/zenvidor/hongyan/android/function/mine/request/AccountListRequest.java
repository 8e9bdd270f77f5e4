/*
 * Fetches a list of strings. It sends no parameters, reads the "list" array from the reply, and
 * converts it with Gson into a List<String>.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListRequest extends BaseRequest<List<String>> {

    public AccountListRequest(String url, ResponseCallback callback) {
        super(url, callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public List<String> parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }


    public List<String> parseJson(JSONObject json) throws JSONException, IllegalStateException {
        List<String> ret = null;
        Gson gson = new Gson();
        // getJSONArray throws JSONException if "list" is missing or is not an array, and that
        // error escapes parseResponse. The anonymous TypeToken keeps the List<String> type that
        // erasure would lose.
        ret = gson.fromJson(json.getJSONArray("list").toString(),
                new TypeToken<List<String>>() {
                }.getType());
        return ret;
    }
}
