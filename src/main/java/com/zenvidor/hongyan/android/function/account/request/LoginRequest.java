/*
 * Logs in with a mobile number and password against the beauty API login endpoint. The password is
 * Base64-encoded into the parameters. On a successful parse, the whole reply is handed to
 * AccountManager and the mobile number is kept in preferences under "phone". The typed result is
 * always null.
 */
package com.zenvidor.hongyan.android.function.account.request;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest<Void> {
    private String mobile;
    private String password;

    public LoginRequest(String mobile, String password, ResponseCallback<Void> callback) {
        super(ServerUrls.beautyApiUrl("login"), callback);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", Base64Util.encode(password));
        return params;
    }

    @Override
    public Void parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return handleResponse(json);
    }

    public Void handleResponse(JSONObject respond) throws JSONException, IllegalStateException {
        // Login info is saved before the phone is stored, so if saveLoginInfo throws, the
        // preference is left unchanged.
        AccountManager.getInstance().saveLoginInfo(respond);
        PreferenceHelper helper = PreferenceHelper.getInstance(sfApplication.getAppContext());
        helper.putString("phone", mobile);
        helper.apply();
        // The Void type allows only null as the result.
        return null;
    }
}
