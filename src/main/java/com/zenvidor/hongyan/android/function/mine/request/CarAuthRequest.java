/*
 * Fetches a user's vehicle authentication record. It posts only uid and maps the whole response
 * object onto CarAuthBean with Gson.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.function.mine.bean.CarAuthBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAuthRequest extends BaseRequest<CarAuthBean> {

    private String uid;

    public CarAuthRequest(String url, String uid, ResponseCallback<CarAuthBean> callback) {
        super(url, callback);
        this.uid = uid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("uid", uid);
        return ret;
    }

    @Override
    public CarAuthBean parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    public CarAuthBean parseJson(JSONObject json) throws JSONException, IllegalStateException {
        CarAuthBean ret = null;
        Gson gson = new Gson();
        // Gson matches keys to CarAuthBean field names such as car_name and is_check. Unknown keys
        // are ignored, and missing ones keep the Java defaults of null or 0.
        ret = gson.fromJson(json.toString(), new TypeToken<CarAuthBean>() {
        }.getType());
        return ret;
    }

}
