/*
 * Sets the nickname, with an optional invite code, at a URL the caller gives, and returns the
 * reply JSON unchanged.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNicknameRequest extends BaseRequest<JSONObject> {
    private String nickname = null;
    private String inviteCode = null;

    public SetNicknameRequest(String url, String nickname, String inviteCode, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.nickname = nickname;
        this.inviteCode = inviteCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // nickname is always put, even when null. inviteCode is left out only when null, so an
        // empty string is still sent as invite_code.
        params.put("nickname", nickname);
        if (inviteCode != null) {
            params.put("invite_code", inviteCode);
        }
        return params;
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        // Returns the reply without checking its contents.
        return respond;
    }
}
