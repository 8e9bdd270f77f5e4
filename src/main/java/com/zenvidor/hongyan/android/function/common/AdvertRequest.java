/*
 * Builds a request to the advert API endpoint that carries one numeric type parameter, and turns
 * the JSON reply into an AdvertBean with Gson. The base request class calls getParams to form the
 * request and parseResponse on the reply, and parseResponse hands the work to parseAdvert.
 */
package com.zenvidor.hongyan.android.function.common;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertRequest extends BaseRequest<AdvertBean> {
    public static int defaultType = 9;

    private int type;


    @Override
    public AdvertBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseAdvert(response);
    }

    public AdvertRequest(int type, ResponseCallback<AdvertBean> callback) {
        super(ServerUrls.apiUrl("advert"), callback);
        this.type = type;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The int is sent as its decimal string, so type 9 becomes "9".
        params.put("type",String.valueOf(type));
        return params;
    }

    public AdvertBean parseAdvert(JSONObject response) throws JSONException, IllegalStateException{
        // A null response yields null instead of throwing. The anonymous TypeToken subclass gives
        // Gson the AdvertBean type to bind to.
        return response != null ? new Gson().fromJson(response.toString(),new TypeToken<AdvertBean>(){}.getType()) : null;
    }
}
