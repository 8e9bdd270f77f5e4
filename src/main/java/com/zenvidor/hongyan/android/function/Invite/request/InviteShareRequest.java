/*
 * Fetches the invite and share records from mini/sharerecords with no parameters and maps the
 * reply onto an InviteShareBean. Scalar fields are read straight from the JSONObject. Each of the
 * three lists is taken as the JSON text of its array and parsed by Gson with a TypeToken, so the
 * element type survives erasure.
 */
package com.zenvidor.hongyan.android.function.Invite.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.Invite.bean.InviteShareBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteShareRequest extends BaseRequest<InviteShareBean> {


    @Override
    public InviteShareBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBean(response);
    }

    public InviteShareRequest(ResponseCallback<InviteShareBean> callback) {
        super(ServerUrls.apiUrl("mini/sharerecords"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }



    public InviteShareBean parseBean(JSONObject object) throws JSONException, IllegalStateException {
        InviteShareBean bean = new InviteShareBean();
        // getDouble and getString throw JSONException when a key is missing, which aborts the
        // whole parse; the doubles are narrowed to float.
        bean.setAll_reward((float) object.getDouble("all_reward"));
        bean.setShare_title(object.getString("share_title"));
        bean.setShare_img_src(object.getString("share_img_src"));
        bean.setAvailable_money((float) object.getDouble("available_money"));
        bean.setQq_qr_code(object.getString("qq_qr_code"));
        bean.setWx_qr_code(object.getString("wx_qr_code"));
        Gson gson = new Gson();
        // The anonymous TypeToken subclass records the full generic type List<DetailBean>; only
        // detail uses optString, so a missing key gives an empty string instead of an exception.
        bean.setDetail((List<InviteShareBean.DetailBean>) gson.fromJson(object.optString("detail"),new TypeToken<List<InviteShareBean.DetailBean>>(){}.getType()));
        bean.setMarquee((List<String>) gson.fromJson(object.getString("marquee"),new TypeToken<List<String>>(){}.getType()));
        bean.setReward_rules((List<String>) gson.fromJson(object.getString("reward_rules"),new TypeToken<List<String>>(){}.getType()));

        return bean;
    }
}
