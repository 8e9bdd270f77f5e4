/*
 * Builds the request for the family score ranking endpoint and turns its JSON reply into a list of
 * FamilyScore. The room id, when set, is sent as the room_id parameter, and the reply's "ranking"
 * field is parsed with Gson.
 */
package com.zenvidor.hongyan.android.function.contributionrank.family;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族 家族评分
 */

public class ScoreRequest extends BaseRequest {
    private String roomId;

    public ScoreRequest(ResponseCallback<List<FamilyScore>> callback) {
        super(ServerUrls.apiUrl("family/scoreranking"), callback);
    }

    /**
     * Returns this so the caller can chain straight into sending, as the fragment does with
     * getRequest().
     */
    public ScoreRequest setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseRanking(json);
    }

    @Override
    public Map<String, String> getParams() {
        // With no room id this returns null rather than an empty map.
        Map<String, String> map = null;
        if (roomId != null) {
            map = new HashMap<>();
            map.put("room_id", "" + roomId);
        }
        return map;
    }
    public List<FamilyScore> parseRanking(JSONObject json) throws JSONException, IllegalStateException{
        Gson gson = new Gson();
        // If "ranking" holds an array, optString returns its JSON text, which Gson then parses;
        // the anonymous TypeToken keeps the generic element type available at runtime.
        String ranking = json.optString("ranking");
        return gson.fromJson(ranking, new TypeToken<List<FamilyScore>>() {}.getType());
    }
}
