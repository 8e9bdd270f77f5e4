/*
 * Fetches the TuHao ranking for one period from the "tuhao" API endpoint, sending the period set
 * by setRankType as the "rank" parameter. parseResponse turns the response's "lists" value into
 * TuHao objects with Gson and pads the result to at least three entries.
 */
package com.zenvidor.hongyan.android.function.tuhao;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TuHaoRankRequest extends BaseRequest {
    /**
     * Must be set before execute; otherwise getParams puts null under "rank".
     */
    private String rankType;

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseTuHaoList(data);
    }

    public TuHaoRankRequest(ResponseCallback<List<TuHao>> callback) {
        super(ServerUrls.apiUrl("tuhao"), callback);
    }

    public TuHaoRankRequest setRankType(String rankType){
        this.rankType = rankType;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("rank", rankType);
        return params;
    }

    public List<TuHao> parseTuHaoList(JSONObject data) throws JSONException, IllegalStateException {
        // The anonymous TypeToken subclass keeps the generic List<TuHao> type, so Gson builds
        // TuHao elements.
        Type type = new TypeToken<List<TuHao>>() {
        }.getType();
        Gson gson = new Gson();
        List<TuHao> list = gson.fromJson(data.optString("lists"), type);
        // A null from Gson becomes an empty list, so the padding below still runs.
        if (list == null) {
            list = new ArrayList<>();
        }
        // 不足三名时用占位项补齐前三
        for (int i = 0; i < 3; i ++){
            // Adds a placeholder only for missing indices. A list of 1 gets 2 placeholders, an
            // empty list gets 3, and a list of 3 or more is left unchanged.
            if(i >= list.size()){
                TuHao tuHao = new TuHao();
                tuHao.setGold(0);
                tuHao.setNickname("");
                // The placeholder's name is the wait_for_tuhao string, and its gold is 0.
                tuHao.setNickname(ResourceUtils.getString(R.string.wait_for_tuhao));
                list.add(tuHao);
            }
        }
        return list;
    }
}
