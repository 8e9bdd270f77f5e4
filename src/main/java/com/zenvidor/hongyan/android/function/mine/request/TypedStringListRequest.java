/*
 * Posts the caller's type string under the key type to a URL chosen by the caller. It then
 * converts the reply's list array into a List of String through Gson.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedStringListRequest extends BaseRequest<List<String>> {

    private String type;

    public TypedStringListRequest(String url, String type,
                                  ResponseCallback<List<String>> responseCallback) {
        super(url, responseCallback);
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null type is still put into the map, as a null value.
        params.put("type", type);
        return params;
    }

    @Override
    public List<String> parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // A missing or non-array list throws JSONException from getJSONArray. For example, a reply
        // whose list holds a and b yields a two-element list of a then b.
        List<String> dataList = new Gson().fromJson(response.getJSONArray("list").toString(), new TypeToken<List<String>>() {
        }.getType());
        return dataList;
    }

}
