/*
 * Fetches invite-call settings from the user/invitecall endpoint and turns the JSON reply into an
 * InviteCallBean with Gson, for the ResponseCallback given at construction.
 */
package com.zenvidor.hongyan.android.function.voip.invitecall;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 邀请通话
 */

public class InviteCallRequest extends BaseRequest<InviteCallBean> {
    public InviteCallRequest(ResponseCallback<InviteCallBean> responseCallback) {
        super(ServerUrls.userUrl("user/invitecall"), responseCallback);
    }

    @Override
    public InviteCallBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseInviteCall(response);
    }

    @Override
    public Map<String, String> getParams() {
        // Sends no parameters of its own.
        return null;
    }

    public InviteCallBean parseInviteCall(JSONObject response) throws JSONException,
            IllegalStateException {
        InviteCallBean bean = null;
        // A null response yields a null bean rather than an exception.
        if (response != null) {
            Gson gson = new Gson();
            String json = response.toString();
            // Gson maps keys such as countdown, interval and vip_interval by field name; absent
            // keys leave those int fields at 0.
            bean = gson.fromJson(json, InviteCallBean.class);
        }
        return bean;
    }
}
