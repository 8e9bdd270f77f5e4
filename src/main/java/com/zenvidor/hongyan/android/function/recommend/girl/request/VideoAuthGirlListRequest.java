/*
 * Fetches a list with no parameters and builds each VideoAuthenticateGirlBean by hand from four
 * fields of every list element. The same list instance is cleared and refilled on each response.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.VideoAuthenticateGirlBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAuthGirlListRequest extends BaseRequest<List<VideoAuthenticateGirlBean>> {

    /**
     * Reused across parses, so a list handed out earlier changes when the next response is parsed.
     */
    List<VideoAuthenticateGirlBean> girls = new ArrayList<>();

    public VideoAuthGirlListRequest(
            ResponseCallback<List<VideoAuthenticateGirlBean>> responseCallback) {
        super(ServerUrls.apiUrl("beauty_auth_video"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        // No parameters are supplied; null is passed on as it is.
        return null;
    }

    @Override
    public List<VideoAuthenticateGirlBean> parseResponse(JSONObject jsonObject)
            throws JSONException, IllegalStateException {
        return parseVideoAuthGirls(jsonObject);
    }

    public List<VideoAuthenticateGirlBean> parseVideoAuthGirls(JSONObject jsonObject)
            throws JSONException, IllegalStateException {
        // A missing list key yields an empty string, which the JSONArray constructor rejects with
        // a JSONException before the old entries are cleared.
        JSONArray jArray = new JSONArray(jsonObject.optString("list"));
        girls.clear();
        for (int i = 0; i < jArray.length(); i++) {
            VideoAuthenticateGirlBean vAuthGirlBean = new VideoAuthenticateGirlBean();
            // Each element must be an object, or getJSONObject throws and the list is left partly
            // filled.
            JSONObject jb = jArray.getJSONObject(i);
            // The opt getters fill absent fields with empty strings and a uid of 0 instead of
            // failing.
            vAuthGirlBean.setNickname(jb.optString("nickname"));
            vAuthGirlBean.setHeader(jb.optString("header_url"));
            vAuthGirlBean.setUid(jb.optInt("beauty_uid"));
            vAuthGirlBean.setVideo_cover_url(jb.optString("video_cover_url"));
            girls.add(vAuthGirlBean);
        }
        return girls;
    }
}
