/*
 * Asks the playvideo API for the play URL of one video. The constructor fixes the id, getParams
 * sends it as p_id, and parseResponse hands the JSON reply to parsePlayUrl, whose String becomes
 * the parsed result.
 */
package com.zenvidor.hongyan.android.function.recommend.video.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayUrlRequest extends BaseRequest {

    private int playId;

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parsePlayUrl(response);
    }

    public VideoPlayUrlRequest(int playId, ResponseCallback<String> responseCallback) {
        super(ServerUrls.apiUrl("playvideo"), responseCallback);
        this.playId = playId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("p_id", String.valueOf(playId));
        return params;
    }

    public String parsePlayUrl(JSONObject jo) {
        // optString gives an empty string rather than throwing when play_url is absent, so callers
        // must treat empty as "no URL".
        return jo.optString("play_url");
    }
}
