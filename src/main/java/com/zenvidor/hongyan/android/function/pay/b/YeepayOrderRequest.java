/*
 * Requests a payment page address and reduces the JSON response to its pay_url string, returning
 * an empty string when that key is missing. getParams supplies no parameters, so the request
 * carries only what the URL passed to the constructor contains.
 */
package com.zenvidor.hongyan.android.function.pay.b;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YeepayOrderRequest extends BaseRequest {

	public YeepayOrderRequest(String url,
			ResponseCallback callback) {
		super(url, callback);
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	public String parsePayUrl(JSONObject response) throws JSONException, IllegalStateException {
		String mUrl = response.optString("pay_url");
		return mUrl;
	}

	@Override
	public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
		return parsePayUrl(response);
	}
}
