/*
 * Asks for a password-recovery token by sending only the mobile number, and passes the reply JSON
 * through unchanged.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RebackPwdTokenRequest extends BaseRequest<JSONObject> {

	/**
	 * Builds the URL to pass to the constructor: true picks the api path and false the beauty API
	 * one, both ending in rebackpwdtoken.
	 */
	public static String getUrl(boolean isApi) {
		return isApi ? ServerUrls.apiUrl("rebackpwdtoken") : ServerUrls.beautyApiUrl("rebackpwdtoken");
	}

	private String mobile;

	public RebackPwdTokenRequest(String url, String mobile, ResponseCallback<JSONObject> callback) {
		super(url, callback);
		this.mobile = mobile;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		return params;
	}

	@Override
	public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
		return parseResponse(json);
	}

	public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
		// Whatever the reply holds reaches the callback as is.
		return respond;
	}
}
