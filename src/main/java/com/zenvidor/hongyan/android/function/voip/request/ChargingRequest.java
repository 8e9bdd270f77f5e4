/*
 * Builds the request that bills the running call. Channel, time, start and token values go into a
 * ChargingBean, which is sent as Gson JSON, RSA-encrypted and Base64-encoded in parameter r. The
 * reply is mapped onto a ChargingCallBackBean.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.message.crypto.RsaEncryptor;
import com.zenvidor.hongyan.android.function.voip.bean.ChargingBean;
import com.zenvidor.hongyan.android.function.voip.bean.ChargingCallBackBean;
import com.zenvidor.hongyan.android.utils.codec.base64.Base64Coder;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 计费请求
 */
public class ChargingRequest extends BaseRequest<ChargingCallBackBean> {
    private int channelId;
    private int channelTime;
    private int totalMinutes;
    private long startTime;
    /**
     * ChargingManager passes its token here and accepts a reply only when the reply's t equals
     * this value.
     */
    private long timestamp;

    public ChargingRequest(int channelId, int channelTime, int totalMinutes, long startTime, long timestamp, ResponseCallback<ChargingCallBackBean> callback) {
        super(ServerUrls.apiUrl("user/callpay"), callback);
        this.channelId = channelId;
        this.channelTime = channelTime;
        this.totalMinutes = totalMinutes;
        this.startTime = startTime;
        this.timestamp = timestamp;
        setEncrypted();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        ChargingBean chargingBean = new ChargingBean(channelId, channelTime, totalMinutes, startTime, timestamp);
        Gson gson = new Gson();
        String content = gson.toJson(chargingBean);
        Logger.debug("hhq", "content============" + content);
        // If key parsing or encryption throws, the stack trace is printed and the returned map has
        // no r.
        try {
            PublicKey publicKey = RsaEncryptor.parsePublicKey("" +
                    "" +
                    "" +
                    "");
            byte[] encryptedText = RsaEncryptor.encrypt(content.getBytes(), publicKey);
            params.put("r", new String(Base64Coder.encode(encryptedText)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public ChargingCallBackBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        ChargingCallBackBean chargingCallBackBean;
        // A null body gives null, which ChargingManager reports as a request error with code 1.
        if (data != null) {
            Gson gson = new Gson();
            String json = data.toString();
            chargingCallBackBean = gson.fromJson(json, ChargingCallBackBean.class);
            return chargingCallBackBean;
        }
        chargingCallBackBean = null;
        return chargingCallBackBean;
    }
}
