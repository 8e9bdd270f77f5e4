/*
 * Sends a withdrawal to mini/withdrawmoney with the amount set through setMoney, and turns every
 * reply into an empty WithDrawMoneyBean.
 */
package com.zenvidor.hongyan.android.function.Invite.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.Invite.bean.WithDrawMoneyBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawMoneyRequest extends BaseRequest<WithDrawMoneyBean> {


    /**
     * An int, so only whole amounts can be sent; defaults to 0 when setMoney is never called.
     */
    private int money;//提现的金额
    @Override
    public WithDrawMoneyBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBean(response);
    }

    public WithDrawMoneyRequest(ResponseCallback<WithDrawMoneyBean> callback) {
        super(ServerUrls.apiUrl("mini/withdrawmoney"), callback);
    }

    /**
     * Returns this so the amount can be chained onto the constructor call.
     */
    public WithDrawMoneyRequest setMoney(int money) {
        this.money = money;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        // Sent as a decimal string, e.g. setMoney(20) puts money=20 in the map.
        map.put("money",money+"");
        return map;
    }



    /**
     * Returns a new empty bean whatever the reply contains.
     */
    public WithDrawMoneyBean parseBean(JSONObject object) throws JSONException, IllegalStateException {
        WithDrawMoneyBean bean = new WithDrawMoneyBean();
        return bean;
    }
}
