/*
 * Submits a job authentication. It sends uid, key and job_name, then returns the "url" field of
 * the reply as a string. The job_name key matches the field IdAuthRequest reads back into
 * IdAuthBean.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobAuthRequest extends BaseRequest<String> {

    private String jobName;
    private String key;
    private String uid;

    public JobAuthRequest(String url, String uid, String key, String jobName, ResponseCallback<String> callback) {
        super(url, callback);
        this.uid = uid;
        this.key = key;
        this.jobName = jobName;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("uid", uid);
        ret.put("key", key);
        ret.put("job_name", jobName);
        return ret;
    }

    @Override
    public String parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseUrl(json);
    }

    public String parseUrl(JSONObject json) throws JSONException, IllegalStateException {
        String ret = "";
        // A missing "url" gives an empty string rather than an exception.
        ret = json.optString("url");
        return ret;
    }
}
