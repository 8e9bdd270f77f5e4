/*
 * Queries room/pk for one room id and maps the JSON reply onto a PKActBean. The constructor stores
 * the room id, and getParams sends it as room_id. parseResponse forwards the reply to parseBody,
 * which does the Gson conversion.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PkActRequest extends BaseRequest {
    private int roomId;

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public PkActRequest(int room_id, ResponseCallback<PKActBean> callback) {
        super(ServerUrls.apiUrl("room/pk"), callback);
        this.roomId = room_id;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return params;
    }

    /**
     * A null response yields a null bean instead of throwing. Otherwise the whole object is
     * re-serialised and mapped, so keys with no matching field in PKActBean are ignored.
     */
    public PKActBean parseBody(JSONObject response) throws JSONException, IllegalStateException {
        PKActBean pkActBean = null;
        if (response != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<PKActBean>() {
            }.getType();
            pkActBean = gson.fromJson(response.toString(), type);
        }
        return pkActBean;
    }

}
