/*
 * Registers an account on the user service's register_withcsrf endpoint. Profile fields go out as
 * given, along with a csrf value signed from csrfSource. An optional header, invite code, access
 * token, or one qq or wx openid is added only when set. The setters chain, and the reply JSON is
 * returned unchanged.
 */
package com.zenvidor.hongyan.android.function.account.request;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest<JSONObject> {
    private String csrfSource;
    private String nickname;
    private String birthday;
    private String city;
    private String password;
    private String header;
    private String accessToken;
    private String inviteCode;
    private String qqOpenid;
    private String wxOpenid;

    public RegisterRequest(String csrfSource, String nickname, String birthday, String city, String password,
                           String header, String inviteCode, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.userUrl("register_withcsrf"), callback);
        this.csrfSource = csrfSource;
        this.nickname = nickname;
        this.birthday = birthday;
        this.city = city;
        this.password = password;
        this.header = header;
        this.inviteCode = inviteCode;
    }

    /**
     * setAccessToken leaves any openid in place, while both openid setters clear the token, so
     * order matters: setQqOpenid followed by setAccessToken sends both, and the reverse order
     * sends only qq_openid.
     */
    public RegisterRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public RegisterRequest setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
        this.wxOpenid = null;
        accessToken = null;
        return this;
    }

    public RegisterRequest setWxOpenid(String wxOpenid) {
        this.qqOpenid = null;
        this.wxOpenid = wxOpenid;
        accessToken = null;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The csrf parameter is not csrfSource itself but SignUtil's signature of it under a fixed
        // key string.
        params.put("csrf", SignUtil.sign(csrfSource, "CSRF_KEY_PLACEHOLDER"));
        params.put("nickname", nickname);
        params.put("birthday", birthday);
        params.put("city", city);
        params.put("password", password);
        // header and inviteCode are dropped when null or empty. The token and openids below are
        // dropped only when null, so an empty token is still sent.
        if (!TextUtils.isEmpty(header)) {
            params.put("header", header);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invite_code", inviteCode);
        }
        if (accessToken != null) {
            params.put("mAccessToken", accessToken);
        }
        if (qqOpenid != null) {
            params.put("qq_openid", qqOpenid);
        }
        if (wxOpenid != null) {
            params.put("wx_openid", wxOpenid);
        }
        // prepare() runs each time the parameters are built, after the map is filled.
        this.prepare();
        return params;
    }

    @Override
    public JSONObject parse(JSONObject json) throws JSONException, IllegalStateException {
        return parseResponse(json);
    }

    public JSONObject parseResponse(JSONObject respond) throws JSONException, IllegalStateException {
        return respond;
    }
}
