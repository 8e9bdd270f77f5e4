/*
 * Builds a request that binds credentials to an account. Each constructor stores its inputs and
 * then calls initRequest. getParams turns them into form fields chosen by loginType, and the
 * response JSON is passed to the callback unchanged. The first constructor takes mobile, token and
 * password with an explicit loginType; the second takes an access token and openid and fixes
 * loginType to 3.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import android.util.Log;

import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindRequest extends BaseRequest<JSONObject> {

    /**
     * Starts at 1, but both constructors assign it; it picks the branch in getParams.
     */
    private int loginType = 1;
    private String mobile;
    private String token;
    private String password;
    private String type;
    private String accessToken;
    private String openId;
    private String uid;


    public AccountBindRequest(String url, String type, String mobile, String token,
                              String password, int loginType, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.type = type;
        this.mobile = mobile;
        this.token = token;
        this.loginType = loginType;
        this.password = password;
        // Called only after all fields are assigned, so the request setup sees the final values.
        initRequest();
        Log.e("AccountBind", "mobile:"+mobile);
    }

    public AccountBindRequest(String url, String type, String access_token,
                              String openid, ResponseCallback<JSONObject> callback) {
        super(url, callback);
        this.type = type;
        this.accessToken = access_token;
        this.openId = openid;
        // Fixed here to 3, which makes getParams send access_token and openid.
        this.loginType = 3;
        initRequest();
        Log.e("AccountBind", "AccountBindDataRequest: type:" + type + "openid:" + openid);
    }

    /**
     * Always puts "type"; the other keys depend on loginType, and a value outside 1 to 4 sends
     * type alone. Example: the second constructor sets loginType 3, so the map becomes {type,
     * access_token, openid}.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<>();
        ret.put("type", type);
        // loginType selects which credentials are sent along with the bind type
        switch (loginType) {
            case 1:
                ret.put("mobile", mobile);
                ret.put("token", token);
                // Only the password is encoded, with Base64 under the key "pwd"; mobile and token
                // are sent as given.
                String pwd = Base64Util.encode(password);
                ret.put("pwd", pwd);
                break;
            case 2:
                ret.put("access_token", accessToken);
                break;
            case 3:
                ret.put("access_token", accessToken);
                ret.put("openid", openId);
                break;
            case 4:
                ret.put("access_token", accessToken);
                ret.put("uid", uid);
            default:
                break;
        }
        return ret;
    }

    @Override
    public JSONObject parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJson(json);
    }

    /**
     * Returns its input, so the callback gets the raw response object and must read any fields
     * itself.
     */
    public JSONObject parseJson(JSONObject json) throws JSONException, IllegalStateException {
        return json;
    }
}
