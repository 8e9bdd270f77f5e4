/*
 * Builds the form parameters for a request to the youpiaoconsume endpoint from a UserProfileBean
 * and gives no parsed value for any reply. getParams puts the bean's remark and count into a
 * JSON-shaped string and passes it to SignUtil.sign with a key that starts with the last six
 * digits of the current time. Those same digits are sent as the timestamp parameter.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.UserProfileBean;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class YoupiaoConsumeRequest extends BaseRequest {

    private UserProfileBean bean;

    public YoupiaoConsumeRequest(UserProfileBean bean, ResponseCallback<String> callback) {
        super(ServerUrls.apiUrl("youpiaoconsume"), callback);
        this.bean = bean;
    }

    @Override
    public Map<String, String> getParams() {

        // For example, remark 30 and count 2 produce { "time":30, "youpiao":2}. The values go in
        // unquoted, exactly as their string forms.
        String timestamp = "{ " + "\"time\":" + bean.getRemark() + ", \"youpiao\":" + bean.getCount() + "}";
        Logger.d("req", "timestamp======" + timestamp);
        String time =  String.valueOf(System.currentTimeMillis());
        // the last six digits of the current time are sent along and prefix the key
        if (time.length() >= 6) {
            // For example, a millisecond value ending in 123456 leaves "123456". That one string
            // is both built into the signing key and sent as timestamp, so both must come from
            // this single value.
            time = time.substring(time.length() -6, time.length());
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonstring", SignUtil.sign(timestamp, time + "SECRET_KEY_SUFFIX"));
        params.put("timestamp", time);

        Logger.d("req", "params====="+params.toString());

        return params;
    }

    public String handleResponse(JSONObject resp) throws JSONException, IllegalStateException {
        Logger.d("req", "YoupiaoConsumeRequest========"+resp.toString());
        // Always returns null, so parseResponse yields null for every reply and the only effect is
        // the log line.
        return null;
    }

    @Override
    public Object parseResponse(JSONObject resp) throws JSONException, IllegalStateException {
        return handleResponse(resp);
    }
}
