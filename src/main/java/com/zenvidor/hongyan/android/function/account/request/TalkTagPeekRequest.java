/*
 * Fetches the labels of one type from label/peek and turns the reply's "labels" field into a list
 * of TalkTagBean through Gson.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.bean.TalkTagBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkTagPeekRequest extends BaseRequest<List<TalkTagBean>> {
    private int type;

    public TalkTagPeekRequest(int type, ResponseCallback<List<TalkTagBean>> callback) {
        super(ServerUrls.apiUrl("label/peek"), callback);
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public List<TalkTagBean> parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseTags(json);
    }

    public List<TalkTagBean> parseTags(JSONObject json) throws JSONException, IllegalStateException {
        List<TalkTagBean> tags = null;
        if (json != null) {
            Gson gson = new Gson();
            // optString gives the field's JSON text when it holds an array and "" when it is
            // missing. Gson reads an empty string as null, so a reply without labels yields a null
            // list, not an empty one.
            String listString = json.optString("labels").toString();
            // The anonymous TypeToken subclass keeps the List<TalkTagBean> element type, which a
            // plain List.class would lose.
            Type type = new TypeToken<List<TalkTagBean>>() {
            }.getType();
            tags = gson.fromJson(listString, type);
        }
        return tags;
    }
}
