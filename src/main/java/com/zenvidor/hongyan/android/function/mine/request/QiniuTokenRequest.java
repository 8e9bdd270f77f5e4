/*
 * Asks the server for an upload key and token. The request carries registration details (real
 * name, mobile, token, password and invite code) plus a fixed device_id. All values are captured
 * in the constructor and only read when getParams builds the map. The reply's key and token
 * strings are copied into a QiNieKeyAndTokenBean for the callback.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.function.mine.bean.QiNieKeyAndTokenBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuTokenRequest extends BaseRequest<QiNieKeyAndTokenBean> {


    private String realName;
    private String mobile;
    private String token;
    private String password;
    private String inviteCode;

    public QiniuTokenRequest(String realName,
                             String mobile,
                             String token,
                             String password,
                             String inviteCode,
                             ResponseCallback<QiNieKeyAndTokenBean> responseCallback) {
        // The endpoint path is fixed here, so unlike the other requests in this package no URL is
        // taken from the caller.
        super(ServerUrls.apiUrl("beauty/ios_ruzhu_uploadtoken"), responseCallback);

        this.realName = realName;
        this.mobile = mobile;
        this.token = token;
        this.password = password;
        this.inviteCode = inviteCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("realname", realName);
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("password", password);
        // The map keys are the wire names of the form fields. Renaming one changes what is sent,
        // whatever the Java field is called.
        params.put("invidecode", inviteCode);
        // device_id is a constant and does not come from any constructor argument.
        params.put ("device_id","2");
        return params;
    }

    @Override
    public QiNieKeyAndTokenBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // optString returns an empty string for a missing field, so the bean receives an empty key
        // or token rather than null. The local token here hides the field of the same name.
        String key = response.optString("key");
        String token = response.optString("token");
        QiNieKeyAndTokenBean qiNieKeyAndTokenBean = new QiNieKeyAndTokenBean();
        qiNieKeyAndTokenBean.setKey(key);
        qiNieKeyAndTokenBean.setToken(token);
        return qiNieKeyAndTokenBean;
    }
}
