/*
 * Builds the purchase call to the pay server's "buy" endpoint. It sends the buy type, pay way,
 * item, scene and an optional related bid as string form parameters, and passes the server's JSON
 * reply to the callback unchanged.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRequest extends BaseRequest<JSONObject> {
    private int buyType;
    private int payWay;
    private int buyItem;
    private int scene;
    private String relateBid;

    public BuyRequest(int buyType, int payWay, int buyItem, int scene, String relateBid,
                      ResponseCallback<JSONObject> callback) {
        super(ServerUrls.payUrl("buy"), callback);
        this.buyType = buyType;
        this.payWay = payWay;
        this.buyItem = buyItem;
        this.scene = scene;
        this.relateBid = relateBid;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("buy_type", String.valueOf(buyType));
        params.put("pay_way", String.valueOf(payWay));
        params.put("buy_item", String.valueOf(buyItem));
        // buyvip_v is always sent as 2 and is not taken from any field.
        params.put("buyvip_v", "2");
        params.put("scene", String.valueOf(scene));
        // TextUtils.isEmpty is true for both null and "", so relate_bid is sent only when it holds
        // text.
        if (!TextUtils.isEmpty(relateBid)) {
            params.put("relate_bid", relateBid);
        }
        prepare();
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject object) throws JSONException, IllegalStateException {
        // A null reply stays null, and any other object is returned as is, so the callback sees
        // the raw JSON.
        if (object == null) {
            return null;
        }
        return object;
    }
}
