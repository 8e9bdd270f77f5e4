/*
 * Calls the buyvipshenhuafei endpoint and reduces the reply to its msg string.
 */
package com.zenvidor.hongyan.android.function.buy.callcharge;

import com.zenvidor.hongyan.android.common.ServerUrls;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 申请话费赠送
 */
public class CallChargeApplyRequest extends BaseRequest<String> {

    public CallChargeApplyRequest(ResponseCallback<String> responseCallback) {
        super(ServerUrls.apiUrl("buyvipshenhuafei"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseMessage(response);
    }

    /**
     * Returns null only for a null object; org.json's optString gives an empty string when msg is
     * absent, and a non-string value comes back in string form.
     */
    public String parseMessage(JSONObject object) throws JSONException, IllegalStateException {
        String item = null;
        if (object != null) {
            item = object.optString("msg");
        }
        return item;
    }
}
