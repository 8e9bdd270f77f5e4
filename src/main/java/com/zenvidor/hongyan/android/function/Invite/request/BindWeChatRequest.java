/*
 * Asks the user/has_mp endpoint, with no parameters, whether the user may take part, and turns the
 * reply into a BindWeChatBean. The server message passed to onMessage is kept in a field and
 * copied into the bean during parsing.
 */
package com.zenvidor.hongyan.android.function.Invite.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.Invite.bean.BindWeChatBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断用户是否可参与互动
 */

public class BindWeChatRequest extends BaseRequest<BindWeChatBean> {


    /**
     * Last value handed to onMessage; it stays null until then, and parseBean then stores an empty
     * string.
     */
    private String message;
    @Override
    public BindWeChatBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBean(response);
    }

    public BindWeChatRequest(ResponseCallback<BindWeChatBean> callback) {
        super(ServerUrls.apiUrl("user/has_mp"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public void onMessage(String message) {
        this.message = message;
    }


    public BindWeChatBean parseBean(JSONObject object) throws JSONException, IllegalStateException {
        BindWeChatBean bean = new BindWeChatBean();
        // optString and optInt yield an empty string and 0 for missing keys, so a missing is_apply
        // reads as false.
        bean.setCode(object.optString("code"));
        bean.setIs_apply(object.optInt("is_apply")==1);//  1  可参与活动
        if (message!=null){
            bean.setMsg(message);
        }else {
            bean.setMsg("");
        }
        return bean;
    }
}
