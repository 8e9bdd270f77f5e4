/*
 * Requests one week's star ranking for a given activity and gift and turns the response into the
 * row pairs that StarBeautyRankAdapter displays. The three ints are sent as string parameters, and
 * parsing hands the inner "list" array to Gson as a list of lists.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActUserBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekStarRequest extends BaseRequest {
    private int activityId;
    private int giftId;
    /**
     * Forwarded unchanged as the if_this_week parameter, for example 1 becomes "1".
     */
    private int ifThisWeek;
    public WeekStarRequest(int activityId, int giftId, int ifThisWeek, ResponseCallback<List<List<StarBeautyActUserBean>>> callback) {
        super(ServerUrls.apiUrl("star_beauty_activity_list_v3"), callback);
        this.activityId = activityId;
        this.giftId = giftId;
        this.ifThisWeek = ifThisWeek;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_id", String.valueOf(activityId));
        params.put("gift_id", String.valueOf(giftId));
        params.put("if_this_week", String.valueOf(ifThisWeek));
        return params;
    }

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseList(data);
    }
    public List<List<StarBeautyActUserBean>> parseList(JSONObject data) throws JSONException, IllegalStateException {
        // A null body or an empty object yields null rather than an empty list, so callers must
        // treat null as no data.
        if (data == null || data.toString().equals("{}")) {
            return null;
        }

        if (data.optJSONArray("list") == null) {
            return null;
        }
        Gson gson = new Gson();
        // Each element of "list" is itself an array of user objects; the TypeToken keeps the
        // nested generic type, which erasure would otherwise hide from Gson.
        return gson.fromJson(data.optJSONArray("list").toString(), new TypeToken<List<List<StarBeautyActUserBean>>>() {}.getType());
    }
}
