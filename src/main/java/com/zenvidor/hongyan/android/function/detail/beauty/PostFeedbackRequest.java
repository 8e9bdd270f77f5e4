/*
 * Submits feedback text to the postfeedback endpoint and returns the raw JSON reply. Unlike the
 * other requests here, it takes its address from ServerUrls.userUrl rather than apiUrl, and the
 * text given to the constructor is its only parameter.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedbackRequest extends BaseRequest {

    public PostFeedbackRequest(String content, ResponseCallback responseCallback) {
        super(ServerUrls.userUrl("postfeedback"), responseCallback);
        this.content = content;
    }

    private String content;

    @Override
    public JSONObject parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        return obj;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        return params;
    }
}
