/*
 * Fetches income figures from the beauty income endpoint and maps the JSON reply onto IncomeBean
 * with Gson. No parameters are sent, since getParams returns null. parseResponse hands the reply
 * to parseIncome, which turns the JSONObject back into text so that Gson can fill the bean's
 * fields by matching JSON keys to field names.
 */
package com.zenvidor.hongyan.android.function.withdrawals.request;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeRequest extends BaseRequest {


    public IncomeRequest(ResponseCallback<IncomeBean> callback) {
        super(ServerUrls.beautyApiUrl("income"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseIncome(data);
    }

    /**
     * data must be non-null because toString is called on it. Any key absent from the reply leaves
     * the matching field at its Java default of 0.
     */
    public IncomeBean parseIncome(JSONObject data) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(data.toString(), IncomeBean.class);
    }


    /**
     * Field names keep the JSON's snake_case keys because Gson binds by field name, so renaming
     * one without a SerializedName annotation would leave it unset. rmb is a float and keeps
     * fractional amounts, while the other three fields are ints.
     */
    public class IncomeBean implements IBean {

        private int tixian_gold;
        private int gold;
        private float rmb;
        private int can_draw_money;

        public int getTixian_gold() {
            return tixian_gold;
        }

        public void setTixian_gold(int tixian_gold) {
            this.tixian_gold = tixian_gold;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public float getRmb() {
            return rmb;
        }

        public void setRmb(float rmb) {
            this.rmb = rmb;
        }

        public int getCan_draw_money() {
            return can_draw_money;
        }

        public void setCan_draw_money(int can_draw_money) {
            this.can_draw_money = can_draw_money;
        }
    }
}
