/*
 * Sends the gift identified by key through the send_aini_gift endpoint, posting the key as the
 * only field; the reply body is not parsed.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送出爱你礼物
 */
public class SendAiniGiftRequest extends BaseRequest<String> {

    private String key;

    public SendAiniGiftRequest(String key, ResponseCallback callback) {
        super(ServerUrls.apiUrl("send_aini_gift"), callback);
        this.key = key;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        return map;
    }

    @Override
    public String parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return null;
    }
}
