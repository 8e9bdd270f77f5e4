/*
 * Fetches the account's mobile number from the usermobile endpoint with no parameters and returns
 * the reply's "mobile" field.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMobileRequest extends BaseRequest<String> {
    public UserMobileRequest(ResponseCallback<String> callback) {
        super(ServerUrls.apiUrl("usermobile"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseMobile(json);
    }

    public String parseMobile(JSONObject respond) throws JSONException, IllegalStateException {
        String mobile = null;
        if (respond != null) {
            // optString returns "" when the field is missing, so the result is null only for a
            // null reply, and empty when the number is absent.
            mobile = respond.optString("mobile");

        }
        return mobile;
    }
}
