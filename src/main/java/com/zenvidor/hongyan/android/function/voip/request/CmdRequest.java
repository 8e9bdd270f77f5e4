/*
 * Posts a command for another user as plain form parameters, without calling setEncrypted, and
 * returns the reply JSON unchanged.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 发送命令请求
 */
public class CmdRequest extends BaseRequest<JSONObject> {
    private String targetUid;
    private String cmd;
    private int type;

    public CmdRequest(String targetUid, String cmd,int type, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("voip/send"), callback);
        this.targetUid = targetUid;
        this.cmd = cmd;
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("target_uid", targetUid);
        params.put("cmd", cmd);
        // The type goes as its decimal string; for example, 3 is sent as "3".
        params.put("type", Integer.toString(type));
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return data;
    }
}
