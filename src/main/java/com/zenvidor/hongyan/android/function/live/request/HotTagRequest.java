/*
 * Requests the list of hot tags from the livematch/hotlabe endpoint with no parameters and parses
 * the reply's "list" array into TagBean objects. Parsing failures do not propagate: the caller
 * receives null instead.
 */
package com.zenvidor.hongyan.android.function.live.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.live.bean.TagBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTagRequest extends BaseRequest {

	public HotTagRequest(ResponseCallback<List<TagBean>> callback) {
		super(ServerUrls.apiUrl("livematch/hotlabe"), callback);
	}

	@Override
	public Map<String, String> getParams() {
		// No parameters are sent for this endpoint.
		return null;
	}

	@Override
	public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
		List<TagBean> parseList = parseList(response);
		return parseList; 
	}

	public List<TagBean> parseList(JSONObject response) throws JSONException, IllegalStateException {
		List<TagBean> list = null;
		// Every exception is swallowed, so a null response or malformed JSON yields a null list
		// rather than an error.
		try {
			if (response != null) {
				Logger.log("dza", "=list==" + response.optString("list"));
				// optString returns an empty string when "list" is absent, and Gson maps empty
				// input to null.
				list = new Gson().fromJson(response.optString("list").toString(),
						new TypeToken<List<TagBean>>() {
						}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
