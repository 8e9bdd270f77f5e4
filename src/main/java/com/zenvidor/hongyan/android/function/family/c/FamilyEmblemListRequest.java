/*
 * Fetches the user's joined families with no request parameters. It turns the "families" value of
 * the response into a list of FamilyJoined, the type FamilyJoinedAdapter displays.
 */
package com.zenvidor.hongyan.android.function.family.c;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.bean.FamilyJoined;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyEmblemListRequest extends BaseRequest {

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseList(json);
    }

    public FamilyEmblemListRequest(ResponseCallback<List<FamilyJoined>> callback) {
        super(ServerUrls.apiUrl("family/emblemlist"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * optString returns the array's JSON text for Gson to parse. If the key is absent it returns
     * an empty string, and Gson then yields null instead of an empty list.
     */
    public List<FamilyJoined> parseList(JSONObject json) throws JSONException, IllegalStateException {
        return new Gson().fromJson(
                json.optString("families"),
                new TypeToken<List<FamilyJoined>>() {}.getType());
    }
}
