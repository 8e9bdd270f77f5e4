/*
 * Updates one user's huihe value on the server with a signed request and parses the reply into
 * UpdateHuiheNumBean. Both values are sent as strings, exactly as they were passed to the
 * constructor.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.UpdateHuiheNumBean;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHuiheNumRequest extends BaseRequest<UpdateHuiheNumBean> {

    private String uId;
    private String huihe;

    public UpdateHuiheNumRequest(String uId, String huihe, ResponseCallback<UpdateHuiheNumBean> callback) {
        super(ServerUrls.apiUrl("update_huihe_num"), callback);
        this.uId = uId;
        this.huihe = huihe;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("u_id", uId);
        map.put("huihe", huihe);
        // The signature is computed while the map holds only u_id and huihe, and it is added
        // afterwards, so sign itself is not part of what was signed.
        String sign = Base64Util.sign(map);
        map.put("sign", sign);
        return map;
    }

    @Override
    public UpdateHuiheNumBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), UpdateHuiheNumBean.class);
    }
}
