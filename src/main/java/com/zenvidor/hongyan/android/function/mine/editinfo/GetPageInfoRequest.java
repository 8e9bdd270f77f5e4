/*
 * Builds a request to the given URL that carries one page id and hands the server's JSON reply
 * back unchanged, since parse delegates to parseResponse, which returns its argument as is.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPageInfoRequest extends BaseRequest {

    private int pageId;

    public GetPageInfoRequest(String url, int pageId, BaseRequest.ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.pageId = pageId;
    }

    @Override
    public Object parse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseResponse(jsonObject);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The int id is sent as its decimal string under the key p_id, so page 7 is sent as "7".
        params.put("p_id", String.valueOf(pageId));
        return params;
    }

    public JSONObject parseResponse(JSONObject jsonObject ) throws JSONException, IllegalStateException{
        return jsonObject;
    }
}
