/*
 * Builds the server request that fetches advert entries for a given type and turns the JSON reply
 * into an AdvertBean. Callers chain setType before sending, getParams sends that type as the only
 * parameter, and parseResponse hands the reply to parseAdvert.
 */
package com.zenvidor.hongyan.android.function.advert.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求
 */
public class AdvertRequest extends BaseRequest {

	@Override
	public Object parseResponse(JSONObject jsonObj) throws JSONException,
			IllegalStateException {
		return parseAdvert(jsonObj);
	}

	public AdvertRequest(ResponseCallback<AdvertBean> callback) {
		super(ServerUrls.apiUrl("advert"), callback);
	}

	private int type;

	/**
	 * Returns this so the type can be chained onto the constructor; if it is never called, the
	 * request sends type "0".
	 */
	public AdvertRequest setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "" + type);
		return map;
	}

	public AdvertBean parseAdvert(JSONObject jsonObj) throws JSONException,
			IllegalStateException {
		AdvertBean data = new AdvertBean();
        Gson gson = new Gson();
        // The "advert" field is read as a string and given to Gson with a TypeToken, because a
        // bare List.class would lose the element type and not yield AdvertBean.Advert objects.
        List<AdvertBean.Advert> list = gson.fromJson(jsonObj.optString("advert"),new TypeToken<List<AdvertBean.Advert>>(){}.getType());
		data.setData(list);
		return data;
	}

}
