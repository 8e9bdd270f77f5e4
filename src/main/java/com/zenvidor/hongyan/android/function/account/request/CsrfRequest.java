/*
 * Fetches a CSRF value from the user service: the use string is sent as the only parameter, and
 * the reply's "csrf" field becomes the callback result.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CsrfRequest extends BaseRequest<String> {
    private String use;

    public CsrfRequest(String use, ResponseCallback callback) {
        super(ServerUrls.userUrl("csrf"), callback);
        this.use = use;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null use still puts the key, with a null value.
        params.put("use", use);
        return params;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseCsrf(json);
    }

    public String parseCsrf(JSONObject respond) throws JSONException, IllegalStateException {
        // getString throws JSONException when "csrf" is absent, so a reply without it fails
        // parsing instead of yielding null.
        String csrf = respond.getString("csrf");
        return csrf;
    }
}
