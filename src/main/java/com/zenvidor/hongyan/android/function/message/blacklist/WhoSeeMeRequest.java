/*
 * Fetches the viewer count for the current user's space and maps the reply onto WhoSeeMeBean with
 * Gson.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.bean.WhoSeeMeBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取谁看过我数据
 */
public class WhoSeeMeRequest extends BaseRequest<WhoSeeMeBean> {

    public WhoSeeMeRequest(ResponseCallback<WhoSeeMeBean> callback) {
        super(ServerUrls.apiUrl("new_space_viewer_count"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The uid comes from AccountManager each time parameters are built, so the request follows
        // whichever account is held at that moment; the constructor takes no id.
        map.put("u_id", AccountManager.getInstance().getAccountInfo().getUid());
        return map;
    }

    @Override
    public WhoSeeMeBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), WhoSeeMeBean.class);
    }
}
