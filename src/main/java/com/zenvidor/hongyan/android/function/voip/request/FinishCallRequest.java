/*
 * Builds the request that reports how a call ended, including the result code from
 * CallManager.toResultCode and the duration. The fields go into a FinishCallChargingBean, which is
 * sent as encrypted, Base64-encoded JSON in parameter r. The reply JSON is handed back without
 * parsing.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.message.crypto.RsaEncryptor;
import com.zenvidor.hongyan.android.function.voip.bean.FinishCallChargingBean;
import com.zenvidor.hongyan.android.utils.codec.base64.Base64Coder;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 结束通话请求
 */
public class FinishCallRequest extends BaseRequest<JSONObject> {
    private int channelId;
    private int channelTime;
    private int totalMinutes;
    private int result;
    private long startTime;
    private int duration;

    /**
     * CallManager.finishCall and CallReporter both pass their arguments in this order.
     */
    public FinishCallRequest(int channelId, int channelTime, int totalMinutes, int result, long startTime, int duration, ResponseCallback<JSONObject> callback) {
        super(ServerUrls.apiUrl("user/finishcall"), callback);
        this.channelId = channelId;
        this.channelTime = channelTime;
        this.totalMinutes = totalMinutes;
        this.result = result;
        this.startTime = startTime;
        this.duration = duration;
        setEncrypted();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        FinishCallChargingBean finishCallChargingBean = new FinishCallChargingBean(channelId, channelTime, totalMinutes, result, startTime, duration);
        Gson gson = new Gson();
        String content = gson.toJson(finishCallChargingBean);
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
    public JSONObject parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        // The reply is not parsed; CallManager passes it as it is to FinishCallback.onSuccess.
        return data;
    }
}
