/*
 * Submits an audit request to the audit endpoint. It carries an ID number and three keys named
 * front, back and body, plus the current uid. All four values are fixed when the request is built
 * and are put into the parameter map under snake_case names each time getParams runs. Nothing is
 * parsed from the reply: parseData returns the result of parseResponse, which is null and matches
 * the Void callback type.
 */
package com.zenvidor.hongyan.android.function.withdrawals.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinAuditRequest extends BaseRequest {

    private String idNo;
    private String frontKey;
    private String backKey;
    private String bodyKey;

    /**
     * The arguments come in the order idNo, front, back, body. All are plain strings, so swapping
     * two keys compiles and sends each under the other's name.
     */
    public WeixinAuditRequest(String idNo, String frontkey, String backkey, String bodyKey, ResponseCallback<Void> callback) {
        super(ServerUrls.apiUrl("weixin/audit"), callback);
        this.idNo = idNo;
        this.frontKey = frontkey;
        this.backKey = backkey;
        this.bodyKey = bodyKey;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_id", AccountManager.getInstance().getAccountInfo().getUid());
        map.put("idno", idNo);
        map.put("front_key", frontKey);
        map.put("back_key", backKey);
        map.put("body_key", bodyKey);
        return map;
    }

    @Override
    public Object parseData(JSONObject data) throws JSONException, IllegalStateException {
        return parseResponse(data);
    }

    public Void parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return null;
    }
}
