/*
 * Saves a chosen set of labels of a given type to the label/set endpoint, logging the parameters
 * first. The reply body is discarded and the callback result is null.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTalkTagRequest extends BaseRequest<JSONObject> {
    private int type;
    private String ids;

    public SetTalkTagRequest(int type, String ids, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("label/set"), callback);
        this.type = type;
        this.ids = ids;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // type is sent as its decimal text, so 2 becomes "2"; ids go as one string without any
        // splitting or check.
        params.put("type", String.valueOf(type));
        params.put("ids", ids);
        // Logs at debug level on every getParams call.
        Logger.debug("jdoe","type:" + type + ",ids:" + ids);
        return params;
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        return null;
    }
}
