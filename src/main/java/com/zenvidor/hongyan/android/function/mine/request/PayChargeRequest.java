/*
 * Requests payment charge data from a URL chosen by the caller, with no parameters, and binds the
 * whole JSON reply to a PayChargeBeanV2 through Gson.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBeanV2;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChargeRequest extends BaseRequest<PayChargeBeanV2> {

    public PayChargeRequest(String url, ResponseCallback<PayChargeBeanV2> responseCallback) {
        super(url, responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public PayChargeBeanV2 parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        // The org.json object is turned back into text so that Gson can bind it by field name. The
        // anonymous TypeToken supplies the target type, and bean fields missing from the reply
        // keep their default values.
        PayChargeBeanV2 payChargeBeanV2 = new Gson().fromJson(response.toString(), new TypeToken<PayChargeBeanV2>() {
        }.getType());
        return payChargeBeanV2;
    }
}
