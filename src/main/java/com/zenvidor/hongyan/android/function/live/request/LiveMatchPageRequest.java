/*
 * Pages through live anchors one offset at a time via livematch/page, sending skip, num and
 * hotlabe_id. Parsing the reply has a side effect: it stores the server's total "count" in the
 * shared LiveIndexState, which callers read to wrap later skip offsets. The same instance is
 * reused with a new skip and tag between posts.
 */
package com.zenvidor.hongyan.android.function.live.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.live.bean.LiveMatchBean;
import com.zenvidor.hongyan.android.function.live.state.LiveIndexState;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现场页面的请求主播的信息
 */
public class LiveMatchPageRequest extends BaseRequest {

	private String skip, num;
	/**
	 * Sent as "0" until setHotlabeId replaces it.
	 */
	private String hotlabeId = "0";

	public LiveMatchPageRequest(String skip, String num,
			ResponseCallback<List<LiveMatchBean>> callback) {
		super(ServerUrls.apiUrl("livematch/page"), callback);
		this.skip = skip;
		this.num = num;
		this.generateToken();
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// skip is the starting offset and num is how many entries to return; both are passed
		// through as strings.
		params.put("skip", skip);
		params.put("num", num);
		params.put("hotlabe_id", hotlabeId);
		return params;
	}

	public void setHotlabeId(String hotlabeId) {
		this.hotlabeId = hotlabeId;
	}

	@Override
	public Object parseResponse(JSONObject response) throws JSONException,
			IllegalStateException {
		List<LiveMatchBean> parseList = parseList(response);
		return parseList;
	}

	public List<LiveMatchBean> parseList(JSONObject response) throws JSONException,
			IllegalStateException {

		// The count is stored before the list is parsed. If "count" is missing, JSONException is
		// thrown and neither the index nor the list is produced.
		LiveIndexState.getInstance().setCurrentIndex(response.getInt("count"));
		return new Gson().fromJson(response.getString("list"),
				new TypeToken<List<LiveMatchBean>>() {
				}.getType());
	}

}
