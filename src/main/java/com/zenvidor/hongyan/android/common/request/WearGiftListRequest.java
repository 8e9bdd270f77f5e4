/*
 * Fetches one page of the beauty/givewearlist list for a given beauty uid and maps the reply onto
 * WearGiftUserBean with Gson.
 */
package com.zenvidor.hongyan.android.common.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.WearGiftUserBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WearGiftListRequest extends BaseRequest {

    private int page;
    private String beautyUid;

    public WearGiftListRequest(ResponseCallback<WearGiftUserBean> listener, int page, String beautyUid) {
        super(ServerUrls.apiUrl("beauty/givewearlist"), listener);
        this.page = page;
        this.beautyUid = beautyUid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // The page number is sent as its decimal text, so page 3 becomes the string 3; the beauty
        // uid goes in unchanged.
        map.put("page", String.valueOf(page));
        map.put("beauty_uid", beautyUid);
        return map;
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseWearGifts(jsonObject);
    }

    public WearGiftUserBean parseWearGifts(JSONObject json) throws JSONException, IllegalStateException{
        Gson gson = new Gson();
        // The reply is turned back into text for Gson, which matches keys to WearGiftUserBean
        // field names.
        return gson.fromJson(json.toString(), WearGiftUserBean.class);
    }
}
