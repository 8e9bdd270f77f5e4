/*
 * Sends a withdrawal of the given total amount for the current account's uid to the hongbao
 * withdrawal endpoint. The amount is fixed at construction, while the uid is looked up each time
 * getParams runs. The reply body is dropped: parseData routes to parseResponse, which always
 * returns null.
 */
package com.zenvidor.hongyan.android.function.withdrawals.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoWithdrawRequest extends BaseRequest {

    /**
     * Sent as text exactly as the caller gave it, with no parsing or range check here.
     */
    private String totalAmount;

    public HongbaoWithdrawRequest(String totalAmount, ResponseCallback callback) {
        super(ServerUrls.apiUrl("wx/hongbaotixian"), callback);
        this.totalAmount = totalAmount;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_id", AccountManager.getInstance().getAccountInfo().getUid());
        map.put("total_amount", totalAmount);
        return map;
    }

    @Override
    public Object parseData(JSONObject data) throws JSONException, IllegalStateException {
        return parseResponse(data);
    }

    /**
     * Returns null whatever the input, so nothing from the reply body reaches the result.
     */
    public Void parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return null;
    }

}
