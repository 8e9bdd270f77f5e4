/*
 * Builds the request that starts a call to a user. The call details are serialized to JSON with
 * Gson, RSA-encrypted and Base64-encoded into the single parameter r. The server's JSON reply is
 * mapped onto a VoipBean.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.message.crypto.RsaEncryptor;
import com.zenvidor.hongyan.android.function.voip.bean.CallBeautyBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.codec.base64.Base64Coder;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 通话请求
 */
public class CallRequest extends BaseRequest<VoipBean> {
    private String targetUid;
    private int callType;
    private int callSource;
    private String beautyFilter;
    private String beautyStyle;

    /**
     * Form without a beauty style; beautyStyle stays null.
     */
    public CallRequest(String targetUid, int callType, int callSource, String beautyFilter, ResponseCallback<VoipBean> callback) {
        super(ServerUrls.apiUrl("user/call"), callback);
        this.targetUid = targetUid;
        this.callType = callType;
        this.callSource = callSource;
        // An empty or null filter leaves the field null, and with its default settings Gson leaves
        // null fields out of the JSON.
        if (!TextUtils.isEmpty(beautyFilter)) {
            this.beautyFilter = beautyFilter;
        }
        setEncrypted();
    }

    public CallRequest(String targetUid, int callType, int callSource, String beautyFilter, String beautyStyle, ResponseCallback<VoipBean> callback) {
        super(ServerUrls.apiUrl("user/call"), callback);
        this.targetUid = targetUid;
        this.callType = callType;
        this.callSource = callSource;
        if (!TextUtils.isEmpty(beautyFilter)) {
            this.beautyFilter = beautyFilter;
        }
        if (!TextUtils.isEmpty(beautyStyle)) {
            this.beautyStyle = beautyStyle;
        }
        setEncrypted();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        CallBeautyBean callBeautyBean = new CallBeautyBean(targetUid, callType, callSource, beautyFilter, beautyStyle);
        Gson gson = new Gson();
        String content = gson.toJson(callBeautyBean);
        Logger.debug("hhq", "content============" + content);
        // If key parsing or encryption throws, the stack trace is printed and the returned map has
        // no r.
        try {
            PublicKey publicKey = RsaEncryptor.parsePublicKey("" +
                    "" +
                    "" +
                    "");
            byte[] encryptedText = RsaEncryptor.encrypt(content.getBytes(), publicKey);
            // The encrypted bytes are Base64-encoded so they can travel as a text parameter.
            params.put("r", new String(Base64Coder.encode(encryptedText)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public VoipBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        VoipBean voipBean;
        // A null body gives null; otherwise Gson maps the whole reply onto VoipBean.
        if (data != null) {
            Gson gson = new Gson();
            String json = data.toString();
            voipBean = gson.fromJson(json, VoipBean.class);
            return voipBean;
        }
        voipBean = null;
        return voipBean;
    }
}
