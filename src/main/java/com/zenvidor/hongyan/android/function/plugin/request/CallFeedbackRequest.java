/*
 * Sends the user's feedback on a finished call to user/callfeedback; the reply body is ignored.
 */
package com.zenvidor.hongyan.android.function.plugin.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallFeedbackRequest extends BaseRequest<Void> {

    private int channelId;
    private int callType;
    private int feedback;
    private int channelTime;

    /**
     * The argument order is channelId, feedback, channelTime, callType. That differs from
     * CallCommentDialog, which takes channelId, channelTime, callType, so callers must pass the
     * ints in this order.
     */
    public CallFeedbackRequest(int channelId, int feedback,
        int channelTime,int callType, ResponseCallback<Void> callback) {
        super(ServerUrls.apiUrl("user/callfeedback"), callback);
        this.channelId = channelId;
        this.feedback = feedback;
        this.channelTime = channelTime;
        this.callType = callType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", String.valueOf(channelId));
        params.put("feedback", String.valueOf(feedback));
        params.put("channel_time", String.valueOf(channelTime));
        params.put("call_type",String.valueOf(callType));
        return params;
    }

    @Override
    public Void parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        // The response is not read; the callback's onSuccess always receives null.
        return null;
    }
}
