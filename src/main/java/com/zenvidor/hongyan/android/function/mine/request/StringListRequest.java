/*
 * Fetches a list of strings from a URL chosen by the caller, with no parameters, and reads the
 * array stored under the reply's list key.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringListRequest extends BaseRequest<List<String>> {

    public StringListRequest(String url, ResponseCallback<List<String>> responseCallback) {
        super(url, responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public List<String> parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // getJSONArray throws JSONException when list is missing or is not an array, so such
        // replies fail to parse instead of giving an empty list. Gson then maps each element to a
        // String.
        List<String> datas = new Gson().fromJson(response.getJSONArray("list").toString(), new TypeToken<List<String>>() {
        }.getType());
        return datas;

    }
}
