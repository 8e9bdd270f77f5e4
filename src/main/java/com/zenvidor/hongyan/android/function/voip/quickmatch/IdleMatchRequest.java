/*
 * Sends a match id and call type as form parameters to the "user/call/idle" API address and turns
 * the JSON reply into a QuickMatchBean with Gson. parseResponse simply hands its input to
 * parseBean, so both give the same result.
 */
package com.zenvidor.hongyan.android.function.voip.quickmatch;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdleMatchRequest extends BaseRequest {

	private String matchId;
	private int callType;

	@Override
	public Object parseResponse(JSONObject jsonObject) throws JSONException, 
	IllegalStateException {
		return parseBean(jsonObject);
	}

	public IdleMatchRequest(String matchId, int callType, ResponseCallback<QuickMatchBean> callback) {
		super(ServerUrls.apiUrl("user/call/idle"), callback);
		this.matchId = matchId;
		this.callType = callType;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("match_id", matchId);
		// The int goes out as its decimal string, so a callType of 2 is sent as "2".
		map.put("call_type", String.valueOf(callType));
		return map;
	}
	
	public QuickMatchBean parseBean(JSONObject jsonObject) throws JSONException,
	IllegalStateException {
		QuickMatchBean quickMatchBean = null;
		// A null input returns null rather than throwing.
		if (jsonObject != null) {
			Gson gson = new Gson();
			// Gson matches JSON keys to field names, so a "match_id" key fills the match_id field.
			quickMatchBean =  gson.fromJson(jsonObject.toString(), QuickMatchBean.class);
		}
		return quickMatchBean;
	}

}
