/*
 * Queries the app/version endpoint built by ServerUrls.apiUrl. It sends the channel string as
 * platform_id, a fixed device id, the current version code and a numeric channel c. The reply is
 * mapped onto AppVersionBean with Gson, and an empty JSON object yields no bean.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ChannelUtils;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionRequest extends BaseRequest<AppVersionBean> {

    private final String tag = getClass().getSimpleName();
    /**
     * Fixed at 2 and sent as device_id; never reassigned.
     */
    private int deviceId = 2;
    private int channel;

    /**
     * With this constructor channel stays 0, so "c" is sent as "0".
     */
    public AppVersionRequest(ResponseCallback<AppVersionBean> callback) {
        super(ServerUrls.apiUrl("app/version"), callback);
        initRequest();
    }

    public AppVersionRequest(ResponseCallback<AppVersionBean> callback, int channel) {
        super(ServerUrls.apiUrl("app/version"), callback);
        this.channel=channel;
        initRequest();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<>();
        String platformId = ChannelUtils.getChannel();
        ret.put("platform_id", platformId);
        ret.put("device_id", Integer.toString(deviceId));
        ret.put("version_code", String.valueOf(ToastUtils.getVersionCode()));
        // Example: new AppVersionRequest(cb, 5) sends c=5.
        ret.put("c",String.valueOf(channel));
        return ret;
    }

    @Override
    public AppVersionBean parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    public AppVersionBean parseJson(JSONObject json) throws JSONException {
        AppVersionBean ret = null;
        // When the reply is the empty object "{}", ret stays null, so the callback gets null
        // instead of a bean full of default values.
        if (json == null || !json.toString().equals("{}")) {
            Gson gson = new Gson();
            ret = gson.fromJson(JsonUtils.toJsonString(json), new TypeToken<AppVersionBean>() {
            }.getType());
        }
        return ret;
    }
}
