/*
 * Fetches the pay ways for buying VIP from payway_for_buy_vip without parameters. It turns each
 * top-level key of the JSON reply into an Integer mapped to that key's value as a string.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWayForBuyVipRequest extends BaseRequest<Map<Integer, String>> {
    public PayWayForBuyVipRequest(ResponseCallback<Map<Integer, String>> callback) {
        super(ServerUrls.apiUrl("payway_for_buy_vip"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // Sends no parameters with this call.
        return null;
    }

    @Override
    public Map<Integer, String> parseResponse(JSONObject object) throws JSONException, IllegalStateException {
        Map<Integer, String> configMap = new HashMap<Integer, String>();
        Iterator<String> iterator = object.keys();
        // A null iterator yields an empty map rather than an error.
        if (iterator == null) {
            return configMap;
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString returns nested objects or numbers as their text form.
            String value = object.optString(key);
            // For example, {"1":"a"} becomes 1 → "a". A key that is not a decimal integer makes
            // Integer.valueOf throw NumberFormatException and ends the parse.
            configMap.put(Integer.valueOf(key), value);
        }
        return configMap;
    }
}
