/*
 * Posts screenshot details for a call channel as plain form parameters and maps the reply onto a
 * ScreenshotRequestBean.
 */
package com.zenvidor.hongyan.android.function.voip.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voip.bean.ScreenshotRequestBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotRequest extends BaseRequest<ScreenshotRequestBean> {
    private String toUid;
    private int channelId;
    private int channelTime;
    private int cutTime;
    private int videoType;

    /**
     * videoType comes first in the constructor but is sent last; all values are stored as given.
     */
    public ScreenshotRequest(int videoType, String toUid, int channelId, int channelTime, int cutTime, ResponseCallback<ScreenshotRequestBean> callback) {
        super(ServerUrls.apiUrl("qiniu/videobackimg"), callback);
        this.toUid = toUid;
        this.channelId = channelId;
        this.channelTime = channelTime;
        this.cutTime = cutTime;
        this.videoType = videoType;
    }

    @Override
    public Map<String, String> getParams() {
        // Numbers are sent as decimal strings and toUid as it is; the constructor does not call
        // setEncrypted.
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("channel_id", String.valueOf(channelId));
        params.put("channel_time", String.valueOf(channelTime));
        params.put("cut_time", String.valueOf(cutTime));
        params.put("video_type", String.valueOf(videoType));
        return params;
    }

    @Override
    public ScreenshotRequestBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        ScreenshotRequestBean screenshotRequestBean;
        Gson gson = new Gson();
        String json = data.toString();
        screenshotRequestBean = gson.fromJson(json, ScreenshotRequestBean.class);
        return screenshotRequestBean;
    }
}
