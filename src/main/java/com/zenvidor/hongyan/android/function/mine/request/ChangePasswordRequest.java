/*
 * Sends a password change to a URL chosen by the caller and returns the JSON reply as it arrives.
 * The old and new passwords are kept from construction until getParams puts them into the form
 * map, each passed through Base64Util.encode first.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends BaseRequest<JSONObject> {
    private final String tag = getClass().getSimpleName();
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String url,
                                 String oldPassword,
                                 String newPassword,
                                 ResponseCallback<JSONObject> responseCallback) {
        super(url, responseCallback);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The server receives the output of Base64Util.encode rather than the raw strings, under
        // the keys oldpassword and newpassword. Each call to getParams builds a fresh map from the
        // stored fields.
        params.put("oldpassword", Base64Util.encode(oldPassword));
        params.put("newpassword", Base64Util.encode(newPassword));
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return response;

    }

}
