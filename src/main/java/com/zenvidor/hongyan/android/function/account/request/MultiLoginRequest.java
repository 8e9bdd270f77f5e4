/*
 * Logs in with any non-null mix of mobile, password and one of two openids (qq or wx), against a
 * URL the caller supplies. getParams sends only the non-null credentials. A parsed reply is saved
 * through AccountManager.saveUserInfo, the mobile is stored under "phone", and the reply itself
 * becomes the result.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiLoginRequest extends BaseRequest<JSONObject> {
    private String qqOpenid;
    private String wxOpenid;
    private String mobile;
    private String password;

    public MultiLoginRequest(String url, String mobile, String password,
            ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.mobile = mobile;
        this.password = password;
        // prepare() runs once at construction, before either openid setter can be called.
        this.prepare();
    }
    
    /**
     * The two openid setters clear each other, so at most one of qq_openid and wx_openid is sent;
     * the last setter called wins.
     */
    public MultiLoginRequest setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
        this.wxOpenid = null;
        return this;
    }

    public MultiLoginRequest setWxOpenid(String wxOpenid) {
        this.qqOpenid = null;
        this.wxOpenid = wxOpenid;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Each field is sent only when non-null. For example, with mobile null, password "p" and
        // setWxOpenid("w"), the map holds password (Base64 of "p") and wx_openid "w".
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        if (password != null) {
            params.put("password", Base64Util.encode(password));
        }
        if (qqOpenid != null) {
            params.put("qq_openid", qqOpenid);
        }
        if (wxOpenid != null) {
            params.put("wx_openid", wxOpenid);
        }
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return handleResponse(json);
    }

    public JSONObject handleResponse(JSONObject respond) throws JSONException, IllegalStateException {
        AccountManager.getInstance().saveUserInfo(respond);
        PreferenceHelper helper = PreferenceHelper.getInstance(sfApplication.getAppContext());
        helper.putString("phone", mobile);
        helper.apply();
        return respond;
    }
}
