/*
 * Fetches the user's gold count from the usergold endpoint without parameters and reduces the
 * reply to a single Integer.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldRequest extends BaseRequest<Integer> {


    public GoldRequest(ResponseCallback<Integer> responseCallback) {
        super(ServerUrls.apiUrl("usergold"), responseCallback);

    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Integer parseResponse(JSONObject response) throws JSONException,
            IllegalStateException {
        // optInt yields 0 when gold is absent or not numeric, so a missing field looks exactly
        // like a zero balance.
        int gold = response.optInt("gold");
        return gold;
    }

}
