/*
 * Asks the gold/buyvip API to buy VIP, sending the month type as its only parameter and passing
 * the JSON reply to the callback unchanged.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买 vip 接口（gold/buyvip）
 */
public class BuyVipRequest extends BaseRequest<JSONObject> {
    private int monthType;

    public BuyVipRequest(int monthType, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("gold/buyvip"), callback);
        this.monthType = monthType;
        // prepare() runs once at construction after monthType is set, whereas BuyRequest calls it
        // while building params.
        prepare();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("month_type", String.valueOf(monthType));
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject object) throws JSONException, IllegalStateException {
        // Returns the reply as is, including null.
        return object;
    }
}
