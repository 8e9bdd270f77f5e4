/*
 * Calls the buy_svip_config_kl endpoint and maps the whole JSON response onto a VIPConfigKlBean
 * with Gson; parseResponse only forwards to parseConfig, which callers can also use on any JSON
 * object.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipConfigRequest extends BaseRequest<VIPConfigKlBean> {

    public SvipConfigRequest(ResponseCallback<VIPConfigKlBean> callback) {
        super(ServerUrls.apiUrl("buy_svip_config_kl"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public VIPConfigKlBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseConfig(response);
    }

    /**
     * A null object yields null; otherwise the object is turned back into text and Gson fills the
     * bean by field name, with the anonymous TypeToken subclass carrying the target type.
     */
    public VIPConfigKlBean parseConfig(JSONObject object) throws JSONException, IllegalStateException {
        VIPConfigKlBean item = null;
        if (object != null) {
            Gson gson = new Gson();
            item = gson.fromJson(object.toString(), new TypeToken<VIPConfigKlBean>() {
            }.getType());
        }
        return item;
    }
}
