/*
 * Builds a form request to any URL from one of three input shapes: one key and one value, one key
 * repeated with indexed suffixes over an array of values, or matching arrays of keys and values.
 * The constructor used decides which fields are set, and getParams checks them in a fixed order of
 * priority. The JSON reply is returned unparsed.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormRequest extends BaseRequest<JSONObject> {
    private final String tag = getClass().getSimpleName();
    private String key;
    private String[] keys;

    /**
     * No constructor sets both of these fields, so getParams uses which one is non-null to tell
     * the modes apart.
     */
    private String singleValue = null;
    private String[] values = null;

    // 单个值
    public FormRequest(String url, String key, String value,
                       ResponseCallback<JSONObject> responseCallback) {
        super(url, responseCallback);
        this.key = key;
        this.singleValue = value;
    }

    // 如果是数组值，则数组名[索引]
    public FormRequest(String url, String key, String[] values,
                       ResponseCallback<JSONObject> responseCallback) {
        super(url, responseCallback);
        this.key = key;
        this.values = values;
    }

    // 如果是自定义数组值, 则自定义的key
    public FormRequest(String url, String[] keys, String[] values,
                       ResponseCallback<JSONObject> responseCallback) {
        super(url, responseCallback);
        this.keys = keys;
        this.values = values;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 处理单个值
        if (singleValue != null) {
            params.put(key, singleValue);
        }
        // 处理数组值
        else if (values != null) {
            // 自定义数组名字的
            if (keys != null) {
                // Keys and values are paired by index, so keys must be at least as long as values
                // or indexing throws. A repeated key keeps only its last value.
                for (int i = 0; i < values.length; i++) {
                    params.put(keys[i], values[i]);
                    Logger.debug(values[i] + ":");
                }
            } else { // 填充数组
                // Indices start at zero. For example, key ids with values 7 and 9 gives ids[0]=7
                // and ids[1]=9.
                for (int i = 0; i < values.length; i++) {
                    params.put(key + "[" + i + "]", values[i]);
                    Logger.debug(values[i] + ":");
                }
            }
        }
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject response) throws JSONException,
            IllegalStateException {
        return response;
    }

}
