/*
 * Calls app/coqq with no parameters and, while parsing, copies the li_t value into
 * AppConfigManager's timeout setting before returning the reply unchanged.
 */
package com.zenvidor.hongyan.android.common.request;

import com.zenvidor.hongyan.android.common.AppConfigManager;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoqqRequest extends BaseRequest {
    public CoqqRequest(ResponseCallback<JSONObject> listener) {
        super(ServerUrls.apiUrl("app/coqq"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Object parseResult(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseResponse(jsonObject);
    }

    public JSONObject parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        // A null reply skips the update and is returned as null.
        if(json!=null){
            Logger.info("dza","=====jsonObject.optInt(li_t)==="+json.optInt("li_t"));
            // A reply without li_t keeps the current timeout, while li_t 30 sets it to 30; the log
            // line above prints 0 in the missing case.
            AppConfigManager.getInstance().setTimeoutSeconds(json.optInt("li_t", AppConfigManager.getInstance().getTimeoutSeconds()));
        }
        return json;

    }
}
