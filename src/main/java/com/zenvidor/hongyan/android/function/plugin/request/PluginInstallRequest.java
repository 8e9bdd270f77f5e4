/*
 * Sends the installed plugin version code to user/plugininstall, as used by PluginInstallReporter;
 * the reply is ignored.
 */
package com.zenvidor.hongyan.android.function.plugin.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInstallRequest extends BaseRequest<Void> {

    private int versionCode;

    public PluginInstallRequest(int versionCode, ResponseCallback<Void> callback) {
        super(ServerUrls.apiUrl("user/plugininstall"), callback);
        // The value comes from PluginManager.getCurrentVersion.
        this.versionCode = versionCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", String.valueOf(versionCode));
        return params;
    }

    @Override
    public Void parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return null;
    }
}
