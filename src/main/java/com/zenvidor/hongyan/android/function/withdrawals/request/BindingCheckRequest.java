/*
 * Builds a request to a binding-check endpoint that sends the logged-in account's uid and turns
 * the reply into an integer status. getParams supplies the single parameter, and parseResponse
 * hands the returned JSON to parseStatus.
 */
package com.zenvidor.hongyan.android.function.withdrawals.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingCheckRequest extends BaseRequest {

    public BindingCheckRequest(ResponseCallback<Integer> callback) {
        super(ServerUrls.apiUrl("wx/jianchabangding-android"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The uid is read when the params are built, not when the request is constructed, so it
        // reflects the account at that moment; a null from getAccountInfo would throw here.
        map.put("beauty_id", AccountManager.getInstance().getAccountInfo().getUid());
        return map;
    }

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseStatus(data);
    }

    public Integer parseStatus(JSONObject data) throws JSONException, IllegalStateException {
        // A null reply yields 0, and so does a reply lacking "status", because optInt defaults to
        // 0; callers cannot tell a missing status from a real zero.
        return data != null ? data.optInt("status") : 0;
    }
}
