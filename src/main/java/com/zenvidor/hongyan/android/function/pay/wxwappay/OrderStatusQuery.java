/*
 * Asks the orderstatus API about one order by sending order_id, and turns the JSON reply into an
 * OrderStatusBean. Gson matches fields by name, so keys other than pay_status and charge_status
 * are ignored, and missing ones leave those ints at 0, which WXWapPay reads as unpaid.
 */
package com.zenvidor.hongyan.android.function.pay.wxwappay;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusQuery extends BaseRequest {
    
    private String orderId;
    
    public OrderStatusQuery(String orderId, ResponseCallback callback) {
        super(ServerUrls.apiUrl("orderstatus"), callback);
        this.orderId = orderId;
    }
    
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        return params;
    }
    
    public OrderStatusBean parseStatus(JSONObject response) throws JSONException, IllegalStateException {
        // The JSONObject is serialized back to text because Gson parses strings, not org.json
        // objects.
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), OrderStatusBean.class);
    }
    
    
    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseStatus(response);
    }
}
