/*
 * Sends a gold exchange to mini/exchangegold with the amount set through setGold, and turns every
 * reply into an empty ExchangeGoldBean.
 */
package com.zenvidor.hongyan.android.function.Invite.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.Invite.bean.ExchangeGoldBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoldRequest extends BaseRequest<ExchangeGoldBean> {


    /**
     * Defaults to 0 when setGold is never called, and "0" is then sent.
     */
    private int gold;//兑换的金币数
    @Override
    public ExchangeGoldBean parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBean(response);
    }

    public ExchangeGoldRequest(ResponseCallback<ExchangeGoldBean> callback) {
        super(ServerUrls.apiUrl("mini/exchangegold"), callback);
    }

    /**
     * Returns this so the amount can be chained onto the constructor call.
     */
    public ExchangeGoldRequest setGold(int gold) {
        this.gold = gold;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        // Sent as a decimal string, e.g. setGold(150) puts gold=150 in the map.
        map.put("gold",gold+"");
        return map;
    }



    /**
     * Returns a new empty bean whatever the reply contains.
     */
    public ExchangeGoldBean parseBean(JSONObject object) throws JSONException, IllegalStateException {
       ExchangeGoldBean bean = new ExchangeGoldBean();
        return bean;
    }
}
