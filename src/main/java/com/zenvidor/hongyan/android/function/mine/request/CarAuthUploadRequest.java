/*
 * Submits a vehicle authentication. It sends uid, key and car_name, then hands the callback the
 * "url" field of the reply as a string.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAuthUploadRequest extends BaseRequest<String> {


    private String key;
    private String uid;
    private String carName;

    public CarAuthUploadRequest(String url, String uid, String key, String carName, ResponseCallback<String> callback) {
        super(url, callback);
        this.uid = uid;
        this.key = key;
        this.carName = carName;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("uid", uid);
        ret.put("key", key);
        ret.put("car_name", carName);
        return ret;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseUrl(json);
    }

    public String parseUrl(JSONObject json) throws JSONException, IllegalStateException {
        String ret = "";
        // optString returns an empty string instead of throwing when "url" is absent, so a reply
        // without it reaches the callback as "".
        ret = json.optString("url");
        return ret;
    }
}
