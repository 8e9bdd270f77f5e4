/*
 * Requests the contribution ranking for one room from the room/contribution API URL, sending the
 * room id as the room_id parameter. BaseRequest gets the parameters from getParams and hands the
 * JSON reply to parseResponse, which builds a ContributionRankBean. The constructor accepts only
 * callbacks typed for ContributionRankBean.
 */
package com.zenvidor.hongyan.android.function.contributionrank;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributionRankRequest extends BaseRequest {

    private String roomId;

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseRank(data);
    }

    public ContributionRankRequest(BaseRequest.ResponseCallback<ContributionRankBean> callback, String roomId) {
        super(ServerUrls.apiUrl("room/contribution"), callback);
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        // HashMap accepts null values, so a null roomId is put in as it is.
        data.put("room_id", roomId);
        return data;
    }

    public ContributionRankBean parseRank(JSONObject data) throws JSONException, IllegalStateException {
        ContributionRankBean bean = new ContributionRankBean();
        // The array under "list" is turned back into a JSON string for Gson, and the TypeToken
        // keeps the List's element type so each item becomes a ContributionRank. getJSONArray
        // throws JSONException if "list" is missing or is not an array.
        Gson gson = new Gson();
        bean.setData((List<ContributionRankBean.ContributionRank>) gson.fromJson(data.getJSONArray("list").toString(),
                new TypeToken<List<ContributionRankBean.ContributionRank>>() {
                }.getType()));
        return bean;
    }
}
