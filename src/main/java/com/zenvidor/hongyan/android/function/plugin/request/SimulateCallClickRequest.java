/*
 * Reports an operate value for a call id to user/simulatecallclick; the reply body is ignored.
 */
package com.zenvidor.hongyan.android.function.plugin.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateCallClickRequest extends BaseRequest<Void> {

    private int operate;
    private String callId;

    public SimulateCallClickRequest(int operate,String callId, ResponseCallback<Void> callback) {
        super(ServerUrls.apiUrl("user/simulatecallclick"), callback);
        this.operate = operate;
        this.callId = callId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // callId goes into the map unchanged, so a null stays null here, while operate is turned
        // into its decimal text.
        params.put("call_id", callId);
        params.put("operate",String.valueOf(operate));
        return params;
    }

    @Override
    public Void parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return null;
    }
}
